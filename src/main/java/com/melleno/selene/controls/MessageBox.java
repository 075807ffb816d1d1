/*
 * Shows a modal Android alert dialog built from a JSON config and reports which button was pressed
 * back through the base view's accept callback. When the view is attached to a window,
 * validateConfig reads the title, message, icon and up to three button labels. If that fails,
 * returnFailed sends an error result and no dialog is shown. show builds the dialog, and each
 * button's click handler calls returnSuccess with that button's index. Detaching the view
 * dismisses the dialog, so it does not outlive its host view.
 */
package com.melleno.selene.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.melleno.selene.DefaultActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements the message box control.
 *
 * Config has the following fields -
 *
 * {
 *  "title"     :   "SomethingS",
 *  "message"   :   "SomethingElse",
 *  "icon"      :   0, 1, 2, 3,         # None, error, warning, info
 *  "buttons"   :   [ ... ]             # one to three button labels
 * }
 */
public class MessageBox extends BaseView {
    /** Module ID **/
    private static final int MODULE = 100001;

    private String m_title =    null;
    private String m_message =  null;
    private String m_button0=   null;
    private String m_button1=   null;
    private String m_button2=   null;
    /**
     * Icon selector read from config. In show, 1, 2 and 3 each pick a system drawable, and any
     * other value leaves the dialog without an icon.
     */
    private int m_icon=         0;
    /**
     * Kept only so onDetachedFromWindow can dismiss the dialog that show opened.
     */
    private AlertDialog m_dialog =  null;

    public MessageBox(Context context, JSONObject config, String uri) {
        super(context, config, uri);

        m_context = (DefaultActivity) context;
    }

    /**
     * Show a dialog window!
     */
    private void show() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(m_context);
        alertDialogBuilder.setMessage(m_message);
        alertDialogBuilder.setTitle(m_title);

        // Back and outside touches cannot dismiss the dialog, so a result is only reported through
        // a button press.
        alertDialogBuilder.setCancelable(false);

        // if there's a button, then add it.
        if(m_button0 != null) alertDialogBuilder.setPositiveButton(m_button0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                returnSuccess(0);
            }
        });
        // Labels fill the positive, neutral and negative slots in that order. The index passed to
        // returnSuccess is the label's position in the config array.
        if(m_button1 != null) alertDialogBuilder.setNeutralButton(m_button1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                returnSuccess(1);
            }
        });
        if(m_button2 != null) alertDialogBuilder.setNegativeButton(m_button2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                returnSuccess(2);
            }
        });

        // add an icon, if we have one!
        switch(m_icon) {
            case 1:
                alertDialogBuilder.setIcon(android.R.drawable.ic_delete);
                break;

            case 2:
                alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                break;

            case 3:
                alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
                break;
        }

        // Create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        m_dialog = alertDialog;

        // show it
        alertDialog.show();
    }

    @Override
    public boolean validateConfig() {
        try {

            // getString and getInt throw JSONException for a missing key, so title, message, icon
            // and buttons are all required; the catch turns that into a false return.
            m_title = getConfig().getString("title");
            m_message = getConfig().getString("message");
            m_icon = getConfig().getInt("icon");

            // available buttons!
            JSONArray buttons = getConfig().getJSONArray("buttons");
            // An empty button array is rejected because the non-cancelable dialog would have no
            // way to close. Labels beyond the third are ignored.
            if(buttons.length() == 0) return( false );

            m_button0 = (buttons.length() >  0) ? buttons.getString(0) : null;
            m_button1 = (buttons.length() >  1) ? buttons.getString(1) : null;
            m_button2 = (buttons.length() >  2) ? buttons.getString(2) : null;

            return( true );
        } catch(JSONException jsex) {
            return( false );
        }
    }

    /**
     * Send request complete result up via callback.
     * @param res index of the button pressed
     */
    public void returnSuccess(int res) {
        JSONObject result = null;

        try {
            // Builds, for example, {"result": 2} for the third button. If parsing fails, result
            // stays null and null is passed to accept.
            result = new JSONObject("{ \"result\" : " + res + " }");
        }
        catch (JSONException e1) {}

        accept( result );
    }

    /**
     * Send error result up via callback.
     * @param error error message
     */
    public void returnFailed(String error) {
        JSONObject result = null;

        try {
            // quote escapes the text, so "invalid config" becomes {"error":"invalid config"} even
            // when the message contains quotes or backslashes.
            result = new JSONObject("{ \"error\" : " + JSONObject.quote(error) + " }");
        }
        catch (JSONException e1) {}

        error( result );
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onFinish(int reqcode) {
        // Nothing to do?
    }

    @Override
    public void cleanup() {
        // Zero references to avoid mem leaks.
        m_context=null;
    }

    @Override
    public View getView() { return( this ); }


    @Override
    public void handleKeyEvent(KeyEvent event) {
        // nothing to see here Mr Key Event sir.
        return;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Config is read only once the view is attached, so the dialog appears only when there is
        // a window to host it.
        if (!validateConfig()) { returnFailed("invalid config"); return; }
        show();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (m_dialog != null) {
            // Dismissing before super.onDetachedFromWindow keeps the dialog window from outliving
            // the view. Clearing the field makes a second detach do nothing.
            m_dialog.dismiss();
            m_dialog = null;
        }
        super.onDetachedFromWindow();
    }
}
