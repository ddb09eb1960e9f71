/*
 * Returns one fixed pic.jpg path in the app's private files directory.
 */
package com.lt.plugin.bdocr;

import android.content.Context;

import java.io.File;

public class PicFile {

    public static File getPicFile(Context context){
        return new File(context.getFilesDir(),"pic.jpg");
    }
}
