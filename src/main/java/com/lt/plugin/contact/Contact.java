/*
 * Gives plugin callers access to device contacts through the contacts ContentProvider. add and
 * delete take JSON parameters, request write permission and run one ContentProviderOperation batch
 * whose outcome goes straight to the caller's callback. pick opens the system contact picker and
 * all reads every contact on a background thread; both go through onFailure and onSuccess
 * respectively, which store pluginContext and callback in fields until sendResult clears them. A
 * second pick or all before the first finishes therefore overwrites the first request's context
 * and callback. Replies use ResultSender with code 0 for success and 1 for errors; adds and update
 * always reply with a code 1 message.
 */
package com.lt.plugin.contact;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.lt.plugin.IPluginBase;
import com.lt.plugin.IResultDispatcher;
import com.lt.plugin.JsonUtil;
import com.lt.plugin.PermissionCallback;
import com.lt.plugin.PluginContext;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.ResultSender;
import com.lt.plugin.contact.model.ContactIdParams;
import com.lt.plugin.contact.model.ContactInfo;
import com.lt.plugin.contact.model.ContactList;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class Contact implements IResultDispatcher, IPluginBase, PluginContext.ActivityResultListener {

    /**
     * Set by onFailure/onSuccess and cleared by sendResult; queryAllContacts, readContactFromUri,
     * readContact and onActivityResult all dereference it, so they depend on it still being set.
     */
    private PluginContext pluginContext;
    /**
     * Callback of the pending pick or all request, owned by this instance only until sendResult
     * runs.
     */
    private ResultCallback callback;

    private final String[] readPermissions = new String[]{Manifest.permission.READ_CONTACTS};
    private final String[] writePermissions = new String[]{Manifest.permission.WRITE_CONTACTS};

    /**
     * Always sends code 0, even when result is null after permission denial, picker cancel or no
     * contacts, and then drops the stored context and callback so that request is finished.
     */
    private void sendResult(String result) {
        ResultSender.send(0, result, callback);
        pluginContext = null;
        callback = null;
    }

    /**
     * Request code 1123 must match the check in onActivityResult, otherwise the picked contact is
     * never read.
     */
    private void launchPicker(){
        Intent intent = new Intent(Intent.ACTION_PICK).setType(ContactsContract.Contacts.CONTENT_TYPE);
        pluginContext.startActivityForResult(intent, 1123);
    }

    /**
     * A null from JsonUtil means the JSON could not be mapped to ContactInfo and is answered with
     * code 1; a valid contact is wrapped in a one-element list to share the batch insert path.
     */
    public void add(JSONObject params, final PluginContext appContext, final ResultCallback callback) {
        ContactInfo info = JsonUtil.fromJson(params.toString(), ContactInfo.class);
        if (info == null) {
            ResultSender.send(1, "参数错误", callback);
            return;
        }
        final ContactList infoList = new ContactList();
        infoList.add(info);
        insertContacts(infoList, appContext, callback);
    }

    /**
     * For each contact the batch gets a RawContacts insert with null account type and name,
     * followed by that contact's data rows; without write permission code 1 is sent and nothing is
     * written.
     */
    private void insertContacts(final ContactList infoList, final PluginContext appContext, final ResultCallback callback) {
        appContext.requestPermissions(new PermissionCallback<Boolean, Boolean>() {
            @Override
            public void onResult(Boolean success, Boolean showSettings) {
                if (success) {
                    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                    for (ContactInfo info : infoList) {
                        // Null entries add no operations at all, so they never produce an orphan
                        // raw contact row.
                        if (info == null) continue;
                        // This raw contact insert must come before its data rows because they
                        // refer back to its position in the batch.
                        operations.add(ContentProviderOperation
                                .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                                .build());
                        appendContactFields(info, operations);
                    }
                    applyOperations(operations, appContext, callback);
                } else {
                    ResultSender.send(1, "没有权限", callback);
                }
            }
        }, writePermissions);
    }

    /**
     * Every data row takes RAW_CONTACT_ID from the result at batch index 0, which is the raw
     * contact insert for the single contact that add passes in.
     */
    private void appendContactFields(ContactInfo info, ArrayList<ContentProviderOperation> operations) {
        if (info == null || operations == null) return;
        // all the name parts go into one structured-name row
        ContentProviderOperation.Builder nameOperation = ContentProviderOperation.
                newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        // The structured-name row is added only when at least one part is non-empty; for example,
        // only givenName "Li" gives one row holding just GIVEN_NAME, and no parts give no name
        // row.
        boolean hasName = false;
        if (!TextUtils.isEmpty(info.name)) { //setting name.
            nameOperation.withValue(
                    ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                    info.name);
            hasName = true;
        }
        if (!TextUtils.isEmpty(info.familyName)) { //family name.
            nameOperation.withValue(
                    ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                    info.familyName);
            hasName = true;
        }
        if (!TextUtils.isEmpty(info.middleName)) { // middle name
            nameOperation.withValue(
                    ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                    info.middleName);
            hasName = true;
        }
        if (!TextUtils.isEmpty(info.givenName)) { // given name.
            nameOperation.withValue(
                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                    info.givenName);
            hasName = true;
        }
        if (hasName) {
            operations.add(nameOperation.build());
        }
        // Each non-empty entry becomes its own Phone-typed data row; empty strings are skipped, so
        // ["", "123"] yields one row.
        if (info.phones != null && info.phones.size() > 0) { //insert phone numbers.
            for (String phone : info.phones) {
                if (TextUtils.isEmpty(phone)) continue;
                operations.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(
                                ContactsContract.CommonDataKinds.Email.DATA,
                                phone)
                        .build());
            }
        }
        // Each non-empty address becomes its own Email-typed row, skipping empties as the phone
        // loop does.
        if (info.emails != null && info.emails.size() > 0) { // insert email addresses.
            for (String email : info.emails) {
                if (TextUtils.isEmpty(email)) continue;
                operations.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(
                                ContactsContract.CommonDataKinds.Email.DATA,
                                email)
                        .build());
            }
        }
    }

    /**
     * Any exception from applyBatch is printed and returned as code 1 with its message; on success
     * the caller receives a null payload.
     */
    private void applyOperations(ArrayList<ContentProviderOperation> ops, PluginContext appContext, ResultCallback callback) {
        try {
            appContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
           ResultSender.sendSuccess(null, callback);
        } catch (Exception ex) {
            ex.printStackTrace();
            ResultSender.send(1, ex.getMessage(), callback);
        }
    }

    /**
     * Bulk add is not implemented and always replies with code 1.
     */
    public void adds(JSONObject params, PluginContext appContext, ResultCallback callback) {
        ResultSender.send(1, "暂不支持", callback);
    }

    /**
     * Parse failure and an empty contactId are both rejected with code 1 before any permission
     * prompt.
     */
    public void delete(JSONObject params, final PluginContext appContext, final ResultCallback callback) {
        final ContactIdParams idParams = JsonUtil.fromJson(params.toString(), ContactIdParams.class);
        if (idParams == null) {
            ResultSender.send(1, "参数错误", callback);
            return;
        }
        if (TextUtils.isEmpty(idParams.contactId)) {
            ResultSender.send(1, "缺少 contactId", callback);
            return;
        }
        // Two deletes on one id, both with a bound "?" selection: raw contacts whose CONTACT_ID
        // matches, then data rows whose CONTACT_ID matches.
        appContext.requestPermissions(new PermissionCallback<Boolean, Boolean>() {
            @Override
            public void onResult(Boolean success, Boolean showSettings) {
                if (success) {
                    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                    operations.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                            .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{idParams.contactId})
                            .build());
                    operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                            .withSelection(ContactsContract.Data.CONTACT_ID + "=?", new String[]{idParams.contactId})
                            .build());
                    applyOperations(operations, appContext, callback);
                } else {
                    ResultSender.send(1, "没有权限", callback);
                }
            }
        }, writePermissions);
    }

    /**
     * Starts the picker flow, which is implemented in onFailure despite that name.
     */
    public void pick(JSONObject params, PluginContext appContext, ResultCallback callback) {
        onFailure(appContext, callback);
    }

    /**
     * Editing contacts is not implemented and always replies with code 1.
     */
    public void update(JSONObject params, PluginContext appContext, ResultCallback callback) {
        ResultSender.send(1, "暂不支持", callback);
    }

    /**
     * Starts the read-all flow, which is implemented in onSuccess.
     */
    public void all(JSONObject params, PluginContext appContext, ResultCallback callback) {
        onSuccess(appContext, callback);
    }

    /**
     * Each call creates its own single-thread executor and calls shutdown right after submitting;
     * shutdown lets the queued task finish but accepts no more work. The result is posted to the
     * main looper so sendResult and the callback run on the main thread.
     */
    private void queryAllContacts() {
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // A null projection returns every Contacts column; readContact picks out the ones
                // it needs by name.
                Cursor cursor = pluginContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                        null,
                        null,
                        null,
                        null);
                ContactList infoList = null;
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // readContact returns null only when the cursor has no _ID column, so in
                        // practice every row is kept.
                        ContactInfo info = readContact(cursor);
                        if (info == null) continue;
                        // The list is created lazily, so no rows or a null cursor give a null
                        // result instead of an empty JSON list.
                        if (infoList == null) {
                            infoList = new ContactList();
                        }
                        infoList.add(info);
                    }
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                final String result;
                if (infoList != null) {
                    result = JsonUtil.toJson(infoList);
                } else {
                    result = null;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendResult(result);
                    }
                });
            }
        });
        executorService.shutdown();
    }

    /**
     * Registers this as the activity result listener before asking for permission so the picker's
     * answer reaches onActivityResult; denial replies at once with a null result.
     */
    @Override
    public void onFailure(final PluginContext appContext, final ResultCallback callback) {
        this.pluginContext = appContext;
        this.callback = callback;
        appContext.setActivityResultListener(this);
        appContext.requestPermissionsWithRationale(new PluginContext.PermissionListener() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    sendResult(null);
                } else {
                    launchPicker();
                }
            }
        }, R.string.plugin_contact_n, readPermissions);
    }

    /**
     * Needs no activity result listener because no activity is launched; after permission the
     * query runs off the main thread.
     */
    @Override
    public void onSuccess(final PluginContext appContext, final ResultCallback callback) {
        this.pluginContext = appContext;
        this.callback = callback;
        appContext.requestPermissionsWithRationale(new PluginContext.PermissionListener() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    sendResult(null);
                } else {
                    queryAllContacts();
                }
            }
        }, R.string.plugin_contact_n, readPermissions);
    }

    /**
     * Other request codes are ignored and leave the listener in place; for 1123 the listener is
     * removed first, and any non-OK result, such as a cancelled picker, gives a null result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1123) {
            pluginContext.setActivityResultListener(null);
            String result;
            if (resultCode == Activity.RESULT_OK) {
                ContactInfo info = readContactFromUri(data.getData());
                if (info == null) {
                    result = null;
                } else {
                    result = JsonUtil.toJson(info);
                }
            } else {
                result = null;
            }
            sendResult(result);
        }
    }

    /**
     * Reads only the first row of the picked URI; the finally block closes the cursor even if
     * readContact throws.
     */
    private ContactInfo readContactFromUri(Uri uri) {
        if (uri == null) return null;
        Cursor cursor = null;
        try {
            cursor = pluginContext.getContentResolver().query(uri,
                    null,
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToNext()) {
                return readContact(cursor);
            } else {
                return null;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Only the _ID column is required; without it null is returned. Other fields are filled as
     * they can be: missing name columns become "", and any exception is printed and the partly
     * filled info is still returned.
     */
    private ContactInfo readContact(Cursor cursor) {
        if (cursor == null) return null;
        ContactInfo info = null;
        int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
        if (idIndex >= 0) {
            info = new ContactInfo();
            try {
                info.contactId = cursor.getString(idIndex);
                int displayNameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                info.name = displayNameIndex >= 0 ? cursor.getString(displayNameIndex) : "";

                // When DISPLAY_NAME is missing or empty, the structured-name display column is
                // tried, if the cursor has one.
                if (TextUtils.isEmpty(info.name)) { // fall back to the structured display name
                    int formatNameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
                    if (formatNameIndex >= 0) {
                        info.name = cursor.getString(formatNameIndex);
                    }
                }

                // family name
                int familyNameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
                info.familyName = familyNameIndex >= 0 ? cursor.getString(familyNameIndex) : "";

                // middle name
                int middleNameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME);
                info.middleName = middleNameIndex >= 0 ? cursor.getString(middleNameIndex) : "";

                // given name
                int givenNameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
                info.givenName = givenNameIndex >= 0 ? cursor.getString(givenNameIndex) : "";

                // Created before any sub-query, so once this point is reached the returned lists
                // are non-null even for a contact with no phones or emails.
                info.phones = new ArrayList<>();
                info.emails = new ArrayList<>();

                // The phone table is queried only when HAS_PHONE_NUMBER exists and is above zero,
                // which saves one query per contact without numbers.
                int phoneNumberIndex = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
                if (phoneNumberIndex >= 0 && cursor.getInt(phoneNumberIndex) > 0) {
                    Cursor phones = pluginContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + info.contactId,
                            null,
                            null);
                    // moveToFirst then isAfterLast walks every matching row; duplicate numbers are
                    // kept as they appear.
                    if (phones != null && phones.moveToFirst()) {
                        while (!phones.isAfterLast()) {
                            int numberIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            if (numberIndex >= 0) {
                                info.phones.add(phones.getString(numberIndex));
                            }
                            phones.moveToNext();
                        }
                    }
                    if (phones != null && !phones.isClosed()) {
                        phones.close();
                    }
                }

                // Emails are queried for every contact, with no flag check like the one used for
                // phones.
                Cursor emails = pluginContext.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + info.contactId,
                        null,
                        null);
                if (emails != null && emails.moveToFirst()) {
                    while (!emails.isAfterLast()) {
                        int emailIndex = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
                        if (emailIndex >= 0) {
                            info.emails.add(emails.getString(emailIndex));
                        }
                        emails.moveToNext();
                    }
                }
                if (emails != null && !emails.isClosed()) {
                    emails.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return info;
    }
}
