/*
 * Lets page script in a WebView that registers this object copy text to the clipboard as plain
 * text, with a short toast to confirm.
 */
package com.dalvotro.android.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dalvotro.android.R;

public class WebAppInterface {
	
    private Context context;
 
    public WebAppInterface(Context context) {
        this.context = context;
    }
 
    /**
     * Only methods carrying this annotation can be called from page script.
     */
    @JavascriptInterface
    public void copyMessage(String message) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(context.getString(R.string.message), message);
		clipboard.setPrimaryClip(clip);

		Toast.makeText(context, context.getString(R.string.message_copied), Toast.LENGTH_SHORT).show();
	}
 
}
