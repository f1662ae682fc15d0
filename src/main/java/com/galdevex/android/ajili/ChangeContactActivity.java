/*
 * Edit screen for an existing contact of a client, built on ContactActivity. The fields contactId,
 * name, title, email, phone and birthday are filled before afterViews runs, and afterViews copies
 * them into the form and enables the inputs. performAction reads the form back into the inherited
 * contact. It then sends the contact to the server, or calls proceedOffline when the contact is
 * not yet on the server or the connection fails. proceedOffline queues a change task and updates
 * the local database.
 */
package com.galdevex.android.ajili;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.task.AddContactInternetTask;
import com.galdevex.android.ajili.task.ChangeContactInternetTask;
import com.galdevex.android.ajili.task.TaskScheduler;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.PhonesEditor;

public class ChangeContactActivity
extends ContactActivity {

    /**
     * These fields only seed the form: performAction reads the views, not these fields.
     */
    Integer contactId;

    String name;

    String title;

    String email;

    String phone;

    String birthday;

    @Override
    public void afterViews() {
        super.afterViews();

        setTVText(R.id.name, name);
        setTVText(R.id.title, title);
        setTVText(R.id.email, email);
        setPhonesEditorText(R.id.phones, phone);
        setTVText(R.id.birthday, birthday);

        setEditTextEnabled(true);
    }
    
    private void setPhonesEditorText(int id, String text)
    {
        PhonesEditor phones = (PhonesEditor) findViewById(id);
        phones.setText(text);
    }

    private void setEditTextEnabled(boolean enabled)
    {
        TextView et = (TextView) findViewById(R.id.name);
        et.setEnabled(enabled); 
        et = (TextView) findViewById(R.id.title);
        et.setEnabled(enabled); 
        et = (TextView) findViewById(R.id.email);
        et.setEnabled(enabled); 
        PhonesEditor phones = (PhonesEditor) findViewById(R.id.phones);
        phones.setEnabled(enabled);
        et = (TextView) findViewById(R.id.birthday);
        et.setEnabled(enabled);
    }
    
    private void setTVText(int id, String text)
    {
        TextView et = (TextView) findViewById(id);
        // Null and the placeholder "-" leave the view's current text untouched, so a missing value
        // never shows as a dash.
        if ( text != null && !text.equals("-") )
            et.setText(text);
        et.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
        
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }
        
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }
        }); 
    }
    
    @Override
    public void performAction()
    {
        // The ids are copied first so that the task or the server call targets the right record.
        contact.setId(contactId);
        contact.setClientId(clientId);
        
        contact.setName(getTVText(R.id.name));
        contact.setTitle(getTVText(R.id.title));
        contact.setEmail(getTVText(R.id.email));
        contact.setPhone(getPhonesEditorText(R.id.phones));
        contact.setBirthday(getTVText(R.id.birthday));

        // A negative id goes straight to the offline path with no server call. Such ids are the
        // ones matched against pending add-contact tasks in proceedOffline.
        if (contact.getId() < 0) {
            proceedOffline();
        } else {
        
            DialogHelper.showContactingServerDialog(this);
            ServerConnection.getInstance().changeContact(contact, this, false);    
        }
    }

    @Override
    public void didDismissDialog(DialogHelper.DialogButton button)
    {
        // Called when the no-internet dialog from proceedOffline is dismissed, because that dialog
        // gets this activity as its listener.
        finish();
    }

    public void proceedOffline()
    {
        // The dialog appears first, but the task queuing and the database update below still run
        // in this same call. finish only happens once the user dismisses the dialog.
        DialogHelper.showNoInternetDialog(this, this);
        ChangeContactInternetTask task = new ChangeContactInternetTask(this, contact, MyPreferences.get().getServerAlias());

        if (contact.getId() < 0) {
            // While the contact still waits to be added on the server, the change task is
            // registered as an ID listener of that add task, if it is still queued.
            AddContactInternetTask addContactTask = TaskScheduler.get().getAddContactTask(contact.getId());
            if (addContactTask != null)
                addContactTask.addIDListener(task);
        }

        TaskScheduler.get().addTask(task);
        DatabaseHelper.get().updateSQLable(contact);
    }

    @Override
    public void serverResponse(String response)
    {
        // Closes the contacting-server dialog before any outcome is handled.
        DialogHelper.dismissCurrentDialog();
        if (response.startsWith("connErro ")) {
            proceedOffline();
            return;
        }
        else if (response.startsWith("Erro ")) {
            ServerErrorHandler.getInstance().handle(this, response);
        }
        else 
        {   
            // The local copy is updated only after the server has accepted the change.
            DatabaseHelper.get().updateSQLable(contact);
            DialogHelper.showWarnDialog(this, getString(R.string.contact_change_changed_successfully), button -> {
                finish();
            });
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Dismissing on pause keeps a dialog from staying up once the activity is no longer in the
        // foreground.
        DialogHelper.dismissCurrentDialog();
    }
}
