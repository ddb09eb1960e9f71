/*
 * Tests the contacts plug-in against a stub provider registered under the contacts authority, with
 * read and write permissions granted. add, all, pick and delete each answer through the recorded
 * callback. all lists contacts as a JSON array with name, phones, emails and contactId, pick reads
 * the contact whose URI the picker returns, and delete needs a contactId. Refused permissions
 * answer without the provider being changed.
 */
package com.lt.plugin.contact;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_CONTACTS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.lt.plugin.PluginTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.contacts.ContactsProvider;

public class ContactTest extends PluginTestBase {

    private static final String ANN = "{\"name\":\"Ann Lee\",\"phones\":[\"13800000000\"],\"emails\":[\"ann@example.com\"]}";
    private static final String BOB = "{\"name\":\"Bob Wu\",\"phones\":[\"13900000000\"],\"emails\":[\"bob@example.com\"]}";

    private final Contact contact = new Contact();

    @Before
    public void phoneContacts() {
        // Registers the stub provider for the contacts authority so that the plug-in's resolver
        // calls reach it.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        grant(READ_CONTACTS, WRITE_CONTACTS);
    }

    private void add(String json) throws Exception {
        contact.add(new JSONObject(json), context, callback);
        // A successful add answers code 0 with null info.
        assertEquals(new Answer(0, null, false), answer());
    }

    private Answer all() throws Exception {
        contact.all(new JSONObject(), context, callback);
        return answer();
    }

    /**
     * Compares only the name, phones and emails, so contactId and any other fields are ignored.
     */
    private static void assertContact(String expected, JSONObject actual) throws Exception {
        JSONObject added = new JSONObject(expected);
        assertEquals(added.getString("name"), actual.getString("name"));
        assertEquals(added.getJSONArray("phones").toString(), actual.getJSONArray("phones").toString());
        assertEquals(added.getJSONArray("emails").toString(), actual.getJSONArray("emails").toString());
    }

    @Test
    public void addedContactsAreAllListed() throws Exception {
        // With no contacts, all answers null info rather than an empty array.
        assertEquals("no contacts", new Answer(0, null, false), all());
        add(ANN);
        add(BOB);
        JSONArray list = new JSONArray(all().info());
        assertEquals(2, list.length());
        // The listing keeps insertion order, with Ann first and Bob second.
        assertContact(ANN, list.getJSONObject(0));
        assertContact(BOB, list.getJSONObject(1));
    }

    @Test
    public void nameAndItsPartsMakeOneNameRow() throws Exception {
        // familyName and givenName go into the same structured-name row as the display name, not
        // into separate rows.
        add("{\"name\":\"Ann Lee\",\"familyName\":\"Lee\",\"givenName\":\"Ann\"}");
        try (Cursor names = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.MIMETYPE + "=?", new String[]{StructuredName.CONTENT_ITEM_TYPE}, null)) {
            assertEquals(1, names.getCount());
            names.moveToFirst();
            assertEquals("Ann Lee", names.getString(names.getColumnIndex(StructuredName.DISPLAY_NAME)));
            assertEquals("Lee", names.getString(names.getColumnIndex(StructuredName.FAMILY_NAME)));
            assertEquals("Ann", names.getString(names.getColumnIndex(StructuredName.GIVEN_NAME)));
        }
    }

    @Test
    public void pickAnswersThePickedContactAndNullWhenCancelled() throws Exception {
        add(ANN);
        add(BOB);
        // contactId comes from the listing, so the picked URI points to a contact that exists.
        String bobId = new JSONArray(all().info()).getJSONObject(1).getString("contactId");

        contact.pick(new JSONObject(), context, callback);
        ShadowActivity.IntentForResult picker = shadowOf(context).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(context).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/" + bobId)));
        assertContact(BOB, new JSONObject(answer().info()));

        contact.pick(new JSONObject(), context, callback);
        picker = shadowOf(context).getNextStartedActivityForResult();
        // Cancelling answers code 0 with null, the same as an empty result.
        shadowOf(context).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(new Answer(0, null, false), answer());
    }

    @Test
    public void deleteRemovesTheContact() throws Exception {
        add(ANN);
        add(BOB);
        String annId = new JSONArray(all().info()).getJSONObject(0).getString("contactId");
        contact.delete(new JSONObject().put("contactId", annId), context, callback);
        assertEquals(new Answer(0, null, false), answer());
        JSONArray list = new JSONArray(all().info());
        assertEquals(1, list.length());
        assertContact(BOB, list.getJSONObject(0));

        // Without contactId, delete answers code 1 with a message.
        contact.delete(new JSONObject(), context, callback);
        assertEquals(new Answer(1, "缺少 contactId", false), answer());
    }

    @Test
    public void addsAndUpdateAreNotSupported() throws Exception {
        contact.adds(new JSONObject(), context, callback);
        assertEquals(new Answer(1, "暂不支持", false), answer());
        contact.update(new JSONObject(), context, callback);
        assertEquals(new Answer(1, "暂不支持", false), answer());
    }

    @Test
    public void refusedPermissionAnswersWithoutTouchingContacts() throws Exception {
        // The permissions granted before the test are withdrawn, so each call must ask and is
        // refused.
        shadowOf(context.getApplication()).denyPermissions(READ_CONTACTS, WRITE_CONTACTS);
        contact.add(new JSONObject(ANN), context, callback);
        refuse();
        assertEquals(new Answer(1, "没有权限", false), answer());
        contact.delete(new JSONObject().put("contactId", "1"), context, callback);
        refuse();
        assertEquals(new Answer(1, "没有权限", false), answer());

        // Reads answer code 0 with null on refusal, like an empty result, and all also toasts a
        // string, while add and delete answer code 1.
        contact.all(new JSONObject(), context, callback);
        refuse();
        assertEquals(new Answer(0, null, false), answer());
        assertEquals(context.getString(R.string.plugin_contact_n), ShadowToast.getTextOfLatestToast());
        contact.pick(new JSONObject(), context, callback);
        refuse();
        assertEquals(new Answer(0, null, false), answer());
    }
}
