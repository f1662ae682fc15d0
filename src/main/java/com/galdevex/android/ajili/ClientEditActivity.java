/*
 * Drives the client create and edit form. init fills the widgets from one of three sources: a
 * queued offline creation in taskData, an existing database row chosen by clientEditableId, or a
 * blank form (with generated test data in development). send validates the fields, reads them into
 * a ClientWrapper, stores or updates them locally and posts them through ServerConnection, and
 * serverResponse branches on the reply's text prefix. Duplicate detection runs when key fields
 * lose focus, first against the local database and then on the server, and a valid CPF or CNPJ
 * starts a lookup that can fill the form. Address editors can be filled from the device position
 * through Google Play Services or LocationManager plus the Geocoder, with the waiting editor kept
 * across the permission prompt.
 */
package com.galdevex.android.ajili;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.galdevex.ajili.model.Address;
import com.galdevex.ajili.model.CustomerDetail;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.utils.AddressUtils;
import com.galdevex.ajili.utils.Mask;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.Contact;
import com.galdevex.android.ajili.database.CustomerCategory;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.PricingTable;
import com.galdevex.android.ajili.net.CheckRepeatedClientWrapper;
import com.galdevex.android.ajili.net.ClientWrapper;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.tab.MyTabActivity;
import com.galdevex.android.ajili.task.AddClientInternetTask;
import com.galdevex.android.ajili.task.TaskScheduler;
import com.galdevex.android.ajili.util.ConsultaCnpj;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.ReceitaFederalUtils;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.PhoneUtils;
import com.galdevex.android.ajili.util.PhonesEditor;
import com.galdevex.android.ajili.util.ServerUtils;
import com.galdevex.android.ajili.util.UIHelper;
import com.galdevex.android.ajili.util.Usage;
import com.galdevex.android.ajili.util.Validators;
import com.galdevex.android.ajili.util.WordUtils;
import com.galdevex.android.ajili.view.AddressEditor;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Implements ReceitaFederalDialog.CaptchaListener; the three onConsulta overrides below are that
 * listener's callbacks, receiving the outcome of the CPF lookup opened in setClientCnpjCpfValue.
 */
public class ClientEditActivity extends MyActivity implements ReceitaFederalDialog.CaptchaListener {

    /**
     * Request codes for the place picker; onActivityResult uses them to decide whether the picked
     * place fills the billing or the shipping AddressEditor.
     */
    private static final int REQUEST_SHIPPING_PLACE_PICKER = 2001;
    private static final int REQUEST_BILLING_PLACE_PICKER = 2000;
    /**
     * Request code handed to the Play Services error dialog built when the services are
     * unavailable.
     */
    private static final int GOOGLE_PLAY_RETURN = 1000;
    /**
     * Request code shared by every location permission prompt in this class;
     * onRequestPermissionsResult resumes the pending load only for this code.
     */
    private final static int REQUEST_GPS_PERMISSION = 2;
    /**
     * Shared dd/MM/yyyy format: the picker writes the birth date with it and the focus-loss check
     * parses with it, so both sides agree on the text layout.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Category lookup by display name, filled by setupCustomerCategorySelector; readFields turns
     * the typed name back into an id through it. When two categories share a name, the first one
     * read keeps the entry.
     */
    private final Map<String, CustomerCategory> customerCategoryMap = Maps.newHashMap();
    EditText clientName;
    EditText corporateName;
    EditText clientCnpjCpf;
    AddressEditor billingAddress;
    AddressEditor shippingAddress;
    SwitchMaterial sameAddress;
    View shippingAddressPanel;
    PhonesEditor clientPhones;
    EditText clientEmail;
    EditText clientObs;
    EditText inscricaoEstadual;
    EditText suframa;
    EditText clientRG;
    EditText clientBirthDate;
    AppCompatAutoCompleteTextView customerCategory;
    EditText clientFiliation;

    EditText contactName;
    EditText contactFunction;
    EditText contactPhone;
    EditText contactEmail;
    EditText clientCodeVelis;
    ConsultaCnpj consultaCnpj;
    /**
     * Text of the federal ID field as it was before masking; it is shown while the field has
     * focus, checked by validateFields and saved as the client's cnpj.
     */
    String unformatedCnpjCpf = "";
    View clientCnpjcpfProgressBar;
    /**
     * Database id of the client to edit; when set and taskData is null, init runs in edit mode.
     */
    Integer clientEditableId;
    /**
     * Temporary id of a client created offline; send rewrites the client and contact under it and
     * looks up the queued AddClientInternetTask by it.
     */
    Integer taskClientId;
    /**
     * Filled by init from the task data or the stored row; send writes them back so an update
     * keeps the stored identity and status.
     */
    Integer clientId;
    Integer statusId;
    /**
     * Stored values of a client created offline and not yet on the server; a non-null value puts
     * init in task-editing mode, and each string goes through ServerUtils.decode before display.
     */
    ContentValues taskData;
    Boolean isCalled = false;
    private DatePickerDialog birthdatePickerDialog;
    /**
     * Both flags start true and are replaced by the server parameters in loadParameters at the end
     * of init; while true, checkRepeatedOffline skips the matching name or phone and e-mail check.
     */
    private Boolean allowRepeatedPhoneOrEmail = true;
    private Boolean allowRepeatedName = true;
    /**
     * Wrapper built by readFields during send; serverResponse and proceedOffline read it, so they
     * rely on send having run first.
     */
    private ClientWrapper wrapper;
    private boolean editingTask = false;
    private boolean editingClient = false;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Digits of the stored federal ID when editing; an ID whose digits are unchanged skips the
     * online CNPJ lookup.
     */
    private String originalCnpj;
    /**
     * Editor to fill once location permission is granted; set just before a permission request and
     * cleared when onRequestPermissionsResult resumes the load.
     */
    private AddressEditor locationEditorAwaitingPermission;

    /**
     * Inserts ch before index position only when the text has at least position + 1 characters;
     * shorter text is returned unchanged. Example: "01021990" with position 4 gives "0102/1990",
     * while "0102" with position 4 stays "0102".
     */
    private static String insertCharAtPosition(String value, char ch, int position) {
        if (value.length() < position + 1)
            return value;

        String start = value.substring(0, position);
        String end = value.substring(position);
        return start + ch + end;
    }

    /**
     * Reads the view fields and the clientEditableId and taskData inputs, so those must be set
     * before it runs. Task data takes priority over clientEditableId, and with neither a new
     * client is started; listeners and parameters are set up only after the fields are filled.
     */
    public void init() {

        UIHelper.checkCnpjCpf(clientCnpjCpf);

        editingClient = clientEditableId != null;

        setTitle(editingClient ? R.string.edit_client_title : R.string.new_client_title);

        editingTask = taskData != null;

        // The contact phone gets live formatting as the user types; the client phones editor is
        // not given this watcher.
        contactPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        if (editingTask) {
            // ------------------------------Edicao de um cliente que foi criado offline----------------------
            Usage.track("Editando cliente ainda não criado no servidor");

            // Each text field below is filled through setText, which decodes the stored string
            // before showing it.
            clientId = taskData.getAsInteger("clientId");
            setText(clientName, taskData, "clientName");
            setText(corporateName, taskData, "corporateName");
            setText(clientCnpjCpf, taskData, "clientCnpjCpf");
            // Keeps the unmasked copy equal to the restored text, so the first focus on the field
            // shows the same value and validation sees it even if the field is never touched.
            unformatedCnpjCpf = clientCnpjCpf.getText().toString();

            Address billingClientAddress = new Address();
            billingClientAddress.setStreet(ServerUtils.decode(taskData.getAsString("clientAddress")));
            billingClientAddress.setNumber(ServerUtils.decode(taskData.getAsString("clientAddressNumber")));
            billingClientAddress.setComplement(ServerUtils.decode(taskData.getAsString("clientAddressComplement")));
            billingClientAddress.setDistrict(ServerUtils.decode(taskData.getAsString("clientAddressDistrict")));
            billingClientAddress.setCity(ServerUtils.decode(taskData.getAsString("clientCity")));
            billingClientAddress.setState(ServerUtils.decode(taskData.getAsString("clientState")));
            billingClientAddress.setCountry(ServerUtils.decode(taskData.getAsString("clientCountry")));
            billingClientAddress.setZip(ServerUtils.decode(taskData.getAsString("clientZip")));
            this.billingAddress.setValue(billingClientAddress);

            // The shipping editor is filled from the same stored keys as billing, so the
            // comparison after the mode branches finds them equal and the same-address switch
            // starts checked.
            Address shippingClientAddress = new Address();
            shippingClientAddress.setStreet(ServerUtils.decode(taskData.getAsString("clientAddress")));
            shippingClientAddress.setNumber(ServerUtils.decode(taskData.getAsString("clientAddressNumber")));
            shippingClientAddress.setComplement(ServerUtils.decode(taskData.getAsString("clientAddressComplement")));
            shippingClientAddress.setDistrict(ServerUtils.decode(taskData.getAsString("clientAddressDistrict")));
            shippingClientAddress.setCity(ServerUtils.decode(taskData.getAsString("clientCity")));
            shippingClientAddress.setState(ServerUtils.decode(taskData.getAsString("clientState")));
            shippingClientAddress.setCountry(ServerUtils.decode(taskData.getAsString("clientCountry")));
            shippingClientAddress.setZip(ServerUtils.decode(taskData.getAsString("clientZip")));
            this.shippingAddress.setValue(shippingClientAddress);

            clientPhones.setText(ServerUtils.decode(taskData.getAsString("clientPhone")));

            setText(clientEmail, taskData, "clientEmail");
            setText(clientObs, taskData, "clientObs");

            setText(contactName, taskData, "contactName");
            setText(contactFunction, taskData, "contactFunction");
            setText(contactPhone, taskData, "contactPhone");
            setText(contactEmail, taskData, "contactEmail");

            setText(inscricaoEstadual, taskData, "inscricaoEstadual");
            setText(suframa, taskData, "suframa");
            setText(clientRG, taskData, "clientRG");
            setText(clientBirthDate, taskData, "clientBirthDate");
            setText(clientFiliation, taskData, "clientFiliation");
            setText(clientCodeVelis, taskData, "codeVelis");

            // ContentValues.getAsInteger yields null when the key is absent, which leaves the
            // category box empty.
            Integer categoryId = taskData.getAsInteger("customerCategoryId");
            setupCustomerCategorySelector(categoryId);

        } else if (editingClient) {
            Usage.track("Editando cliente já existente");

            /* Caso esteja editando um cliente existente */
            findViewById(R.id.contactPanel).setVisibility(View.GONE);

            // The row is read once here; its id and status are kept in fields so send can write
            // the update back with the same identity.
            final Client client = DatabaseHelper.get().<Client>retrieveById(new Client(), clientEditableId);
            statusId = client.getStatusId();
            clientId = client.getId();
            clientCodeVelis.setText(client.getCodeVelis());
            clientName.setText(client.getName());
            clientCnpjCpf.setText(client.getCnpj());
            unformatedCnpjCpf = client.getCnpj();
            // Only digits are kept, so retyping the same ID with different punctuation still
            // counts as unchanged in setClientCnpjCpfValue.
            originalCnpj = TextUtils.removeNonDigits(client.getCnpj());
            corporateName.setText(client.getCorporateName());
            this.billingAddress.setValue(client.getBillingAddress());
            this.shippingAddress.setValue(client.getShippingAddress());
            clientPhones.setText(client.getPhone());
            clientEmail.setText(client.getEmail());
            clientObs.setText(client.getNotes());
            inscricaoEstadual.setText(client.getIe());
            suframa.setText(client.getSuframa());
            clientRG.setText(client.getRg());
            clientBirthDate.setText(client.getBirthDate());
            clientFiliation.setText(client.getFiliation());

            setupCustomerCategorySelector(client.getCategoryId());

        } else { // Caso nao seja uma edição

            Usage.track("Novo cliente");
            setupCustomerCategorySelector(null);

            // em desenvolvimento, preenche dados de teste
            if (AjiliAndroid.isDevelopment()) {
                // In development builds a generated CPF and timestamped names are filled in,
                // enough for validateFields to let a new client through without typing.
                Toast.makeText(this, "DEV: Gerando dados para teste", Toast.LENGTH_LONG).show();

                clientCnpjCpf.setText(Validators.generateCPF(false));
                clientName.setText("Teste " + DateFormat.getDateTimeInstance().format(new Date()));
                contactName.setText("Teste " + DateFormat.getDateTimeInstance().format(new Date()));
            }
        }


        // The switch starts checked when shipping is empty or equal to billing; while it stays
        // checked, readFields saves the billing value as the shipping address.
        boolean empty = AddressUtils.isEmpty(shippingAddress.getValue());
        boolean same = AddressUtils.isSame(billingAddress.getValue(), shippingAddress.getValue());

        if (same || empty) {
            this.sameAddress.setChecked(true);
        } else {
            this.sameAddress.setChecked(false);
        }

        // Both editors' location buttons go through showPOIPicker; the request code tells
        // onActivityResult which editor the picked place fills.
        this.billingAddress.setLoadLocationClickListener(v ->
                showPOIPicker(REQUEST_BILLING_PLACE_PICKER, billingAddress)
        );
        this.shippingAddress.setLoadLocationClickListener(v ->
                showPOIPicker(REQUEST_SHIPPING_PLACE_PICKER, shippingAddress)
        );

        // Listeners are attached only now; loadParameters runs last, so the duplicate-policy flags
        // hold their default true until init finishes.
        setupFields();

        loadParameters();
    }

    /**
     * Checking copies billing into shipping and hides the shipping panel; unchecking keeps
     * whatever shipping already holds and only shows the panel again.
     */
    public void onSameAddressClick(boolean checked) {
        if (checked) {
            shippingAddress.setValue(billingAddress.getValue());
        }
        shippingAddressPanel.setVisibility(checked ? View.GONE : View.VISIBLE);

    }

    /**
     * Leaving name, corporate name, phones or e-mail runs checkRepeated, so each blur costs a
     * local lookup and, when that finds nothing, a server request.
     */
    private void setupFields() {

        clientName.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                checkRepeated();
            }
        });

        corporateName.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                checkRepeated();
            }
        });

        clientPhones.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                checkRepeated();
            }
        });

        clientEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                checkRepeated();
            }
        });

        /* Ao ganhar o foco mostra o valor sem máscara; ao perder, aplica a máscara e consulta o CPF/CNPJ */
        clientCnpjCpf.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                clientCnpjCpf.setText(unformatedCnpjCpf);
            } else {
                setClientCnpjCpfValue();
            }
        });

        clientBirthDate.setOnClickListener(v -> showBirthdatePicker());
        // Focus opens the picker just as a click does. On leaving, the digits are reshaped to
        // dd/MM/yyyy and text that then fails to parse is cleared.
        clientBirthDate.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showBirthdatePicker();
            } else {
                //colocando a data neste padrao dd/mm/yyyy
                final String value = insertCharAtPosition(insertCharAtPosition(TextUtils.removeNonDigits(
                        clientBirthDate.getText().toString()), '/', 4), '/', 2);
                clientBirthDate.setText(value);
                try {
                    // The parsed date is discarded; only whether parsing succeeds matters, and
                    // SimpleDateFormat is lenient by default, so out-of-range days or months still
                    // parse.
                    df.parse(clientBirthDate.getText().toString());
                } catch (final ParseException e) {
                    clientBirthDate.setText("");
                }
            }
        });
    }

    /**
     * Runs when the federal ID field loses focus, including the forced blur in send. It saves the
     * typed text, shows it masked, and routes by type: a valid CPF opens the ReceitaFederalDialog
     * lookup, a valid CNPJ starts the background consultaCnpj unless unchanged while editing, and
     * other non-empty text gets a warning.
     */
    private void setClientCnpjCpfValue() {
        isCalled = true;
        unformatedCnpjCpf = clientCnpjCpf.getText().toString();
        String value = Mask.apply(Mask.MaskType.MASK_BRAZILIAN_ID, unformatedCnpjCpf);
        clientCnpjCpf.setText(value);
        boolean isCPF = Validators.checkCPF(value);
        // CNPJ is tested only when the value is not a CPF, so at most one of the two flags is
        // true.
        boolean isCNPJ = !isCPF && Validators.checkCNPJ(value);
        if (isCPF) {
            ReceitaFederalDialog.consulta(getSupportFragmentManager(), value);
        } else if (isCNPJ) {
            // Se está editando um cliente existente e o cnpj não foi alterado
            // nao precisa verificar na internet
            boolean dontNeedCNPJverification = editingClient && TextUtils.removeNonDigits(unformatedCnpjCpf).equals(originalCnpj);
            // caso contrário o cnpj é consultado
            if (!dontNeedCNPJverification) {
                consultaCnpj(value);
            }
        } else if (!TextUtils.isEmpty(value)) {
            DialogHelper.showWarnDialog(this, getString(R.string.new_client_federal_id), null);
        }

        //exibe os campos de corporateName ou CPF
        findViewById(R.id.personalDataPanel).setVisibility(isCNPJ ? View.GONE : View.VISIBLE);
        findViewById(R.id.corporateDataPanel).setVisibility(isCPF ? View.GONE : View.VISIBLE);
        // Duplicates are checked only for a valid ID; checkRepeated reads the now masked field
        // text, and the federal ID check strips it back to digits.
        if (isCNPJ || isCPF) {
            checkRepeated();
        }
    }

    /**
     * Reads the two duplicate-policy parameters from MyPreferences; they gate the name check and
     * the phone and e-mail checks in checkRepeatedOffline.
     */
    private void loadParameters() {
        allowRepeatedPhoneOrEmail = MyPreferences.get().<Boolean>getParameterValue(Parameter.CUSTOMERS_ALLOW_SAME_PHONE_OR_EMAIL);
        allowRepeatedName = MyPreferences.get().<Boolean>getParameterValue(Parameter.CUSTOMERS_ALLOW_SAME_NAME);
    }

    /**
     * The order matters: focus is cleared so the ID is masked and stored, then fields are
     * validated, then local duplicates are checked, and only then is anything written. Each branch
     * ends in a server save with this activity as the target, in an update of the queued offline
     * task, or in proceedOffline.
     */
    void send() {
        Log.d("client", "Validating fields...");

        // Se o cpf/cnpj possuir foco, removo para que o onFocusChangeListener seja chamado
        if (clientCnpjCpf.hasFocus()) {
            clientCnpjCpf.clearFocus();
        }

        // validateFields returns the message of the first failing rule, or null when the form is
        // acceptable.
        String error = validateFields();
        if (error != null) {
            DialogHelper.showErrorDialog(this, error);
            return;
        }


        // readFields also stores its result in the wrapper field, which serverResponse and
        // proceedOffline use later.
        wrapper = readFields();
        Log.d("client", "Checking repeated client...");

        // A local duplicate stops the save; the check method that found it has already shown the
        // matching clients.
        if (checkRepeatedOffline(wrapper.getClient())) {
            return;
        }

        // The contacting-server dialog is dismissed in serverResponse, or right away in the
        // task-editing branch below.
        DialogHelper.showContactingServerDialog(this);

        Client client = wrapper.getClient();
        // The client gets the first pricing table flagged default_at_customer_creation = 1, or no
        // table when none is flagged.
        PricingTable defaultPricingTable = DatabaseHelper.get().<PricingTable>retrieveFirst(new PricingTable(), "default_at_customer_creation = 1");
        client.setPricingTableId(defaultPricingTable == null ? null : defaultPricingTable.getId());

        // Cliente não criado está sendo editado
        if (editingTask) {
            // The edited client and contact are rewritten under the temporary task id, then the
            // queued task is updated in place; if the scheduler no longer holds it, proceedOffline
            // queues a fresh task from the wrapper.
            Contact contact = wrapper.getContact();
            client.setId(taskClientId);
            contact.setClientId(taskClientId);

            Log.d("client", "Updating client/contact data locally before sending to server...");
            DatabaseHelper.get().updateSQLable(client);
            DatabaseHelper.get().updateSQLable(contact);

            DialogHelper.dismissCurrentDialog();
            AddClientInternetTask addClientTask = TaskScheduler.get().getAddClientTask(taskClientId);
            if (addClientTask == null) {
                this.proceedOffline();
            } else {
                addClientTask.getClient().setClient(client);
                addClientTask.getClient().setContact(contact);
                TaskScheduler.get().replaceTask(addClientTask);
                finish();
            }

        } else if (editingClient) {
            // The stored row is reloaded and only the fields listed in copy are overwritten, so
            // values copy does not touch, such as the pricing table id set just above on the form
            // client, keep their stored values.
            Client currentClientInDB = DatabaseHelper.get().retrieveById(new Client(), this.clientId);
            ClientEditActivity.this.copy(currentClientInDB, client);
            currentClientInDB.setId(this.clientId);
            currentClientInDB.setStatusId(this.statusId);
            Log.d("client", "Saving the client updates locally...");
            DatabaseHelper.get().updateSQLable(currentClientInDB);
            // The wrapper now carries the full stored row, so the server receives stored fields
            // the form does not show.
            wrapper.setClient(currentClientInDB);
            Log.d("client", "Sending updates to server...");
            ServerConnection.getInstance().saveClient(wrapper, this, false);
        } else {
            // Criando um cliente do zero, salvo localmente com ids temporários
            Log.d("client", "Inserting client/contact locally with temporary IDs...");
            // The new client and contact are inserted with the temporary ids set in readFields;
            // serverResponse deletes these rows once the server answers OK.
            DatabaseHelper.get().insert(client);
            DatabaseHelper.get().insert(wrapper.getContact());

            Log.d("client", "Sending to server...");
            ServerConnection.getInstance().saveClient(wrapper, this, false);
        }
    }

    /* ------------------------------------------------------------------------------
     * Métodos de verificação de campos repetidos
     * ------------------------------------------------------------------------------ */

    /**
     * Faz uma cópia dos dados
     */
    private void copy(Client currentClientInDB, final Client client) {
        // Overwrites the stored row's form-backed fields in place; id, status, pricing table and
        // every field not listed here keep the values loaded from the database.
        currentClientInDB.setName(client.getName());
        currentClientInDB.setCorporateName(client.getCorporateName());
        currentClientInDB.setBillingAddress(client.getBillingAddress());
        currentClientInDB.setShippingAddress(client.getShippingAddress());
        currentClientInDB.setCnpj(client.getCnpj());
        currentClientInDB.setPhone(client.getPhone());
        currentClientInDB.setEmail(client.getEmail());
        currentClientInDB.setNotes(client.getNotes());
        currentClientInDB.setIe(client.getIe());
        currentClientInDB.setSuframa(client.getSuframa());
        currentClientInDB.setRg(client.getRg());
        currentClientInDB.setBirthDate(client.getBirthDate());
        currentClientInDB.setFiliation(client.getFiliation());
        currentClientInDB.setCodeVelis(client.getCodeVelis());
        currentClientInDB.setCategoryId(client.getCategoryId());
    }

    /**
     * Builds a throwaway Client from the current widget text for the duplicate checks. Unlike
     * readFields it takes the federal ID as displayed, possibly masked, and sets an id only when
     * one is known, so removeEditingClient can drop the record being edited.
     */
    private CheckRepeatedClientWrapper loadCheckRepeatedWrapper() {
        CheckRepeatedClientWrapper wrapper = new CheckRepeatedClientWrapper();
        Client client = new Client();
        if (this.clientId != null) {
            client.setId(this.clientId);
        }

        client.setName(clientName.getText().toString());
        client.setCorporateName(corporateName.getText().toString());
        client.setEmail(clientEmail.getText().toString());
        if (this.clientPhones.getText() != null) {
            client.setPhone(this.clientPhones.getText().toString());
        }
        client.setCnpj(clientCnpjCpf.getText().toString());
        wrapper.setClient(client);
        return wrapper;
    }

    /**
     * Looks up the trimmed trade name and corporate name and merges both result lists; the dialog
     * lists each distinct trade name once, so two matches with one name show a single line.
     */
    private Boolean checkCustomerWithSameName(Client c) {
        List<Client> itens = Lists.newArrayList();
        if (!TextUtils.isEmpty(c.getName())) {
            itens.addAll(DatabaseHelper.get().getCustomersByName(c.getName().trim()));
        }
        if (!TextUtils.isEmpty(c.getCorporateName())) {
            itens.addAll(DatabaseHelper.get().getCustomersByName(c.getCorporateName().trim()));
        }

        removeEditingClient(itens, c.getId());

        if (itens.isEmpty()) {
            return false;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Já existe cliente com o mesmo  nome:\n");
        Set<String> names = Sets.newHashSet(Lists.transform(itens, Client::getName));
        for (String n : names) {
            sb.append(n);
            sb.append("\n");
        }

        DialogHelper.showErrorDialog(this, sb.toString());

        return true;
    }

    /**
     * Only while editing an existing client: removes every entry with the given id so the client
     * never matches itself. i-- keeps the index on the element that shifted into the removed slot;
     * a null list is left alone.
     */
    private void removeEditingClient(List<Client> itens, int id) {
        if (editingClient) {
            if (itens != null) {
                for (int i = 0; i < itens.size(); i++) {
                    if (itens.get(i).getId() == id) {
                        itens.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * The lookup value is the e-mail. The list may be null.
     */
    private Boolean checkCustomerWithSameEmail(Client c) {
        // A null e-mail is looked up as the empty string; any other value is trimmed first.
        String email = c.getEmail() == null ? "" : c.getEmail().trim();
        List<Client> itens = DatabaseHelper.get().getCustomersByEmail(email);

        removeEditingClient(itens, c.getId());

        if (itens == null || itens.isEmpty()) {
            return false;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Já existe cliente com o mesmo  email:\n");
        for (Client client : itens) {
            sb.append(client.getName());
            sb.append("\n");
        }

        DialogHelper.showErrorDialog(this, sb.toString());

        return true;
    }

    private Boolean checkCustomerWithSameFederalId(Client c) {
        String cnpj = TextUtils.removeNonDigits(c.getCnpj());
        // Only IDs with more than 8 digits are looked up; a partly typed "123.456.78" has 8
        // digits, so the list stays null and the method returns false.
        boolean check = !TextUtils.isEmpty(cnpj) && cnpj.length() > 8;
        List<Client> itens = null;
        if (check) {
            itens = DatabaseHelper.get().getCustomersByFederalId(cnpj);
        }

        removeEditingClient(itens, c.getId());

        if (itens == null || itens.isEmpty()) {
            return false;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Já existe cliente com o mesmo  CPF/CNPJ:\n");
        for (Client client : itens) {
            sb.append(client.getName());
            sb.append("\n");
        }

        DialogHelper.showErrorDialog(this, sb.toString());

        return true;
    }

    private boolean checkCustomerWithSamePhone(Client customer) {

        List<Client> itens = null;
        // Each parsed number is checked in turn; the first one with matches shows the dialog and
        // ends the method with true.
        final List<PhoneUtils.PhoneNumber> phoneNumbers = PhoneUtils.parse(customer.getPhone());
        for (PhoneUtils.PhoneNumber phoneNumber : phoneNumbers) {
            // Caso o campo telefone esteja preenchido
            boolean check = TextUtils.removeNonDigits(phoneNumber.number).length() >= 8;
            if (check) {
                // Each non-digit becomes % and the whole is wrapped in %, so "(11) 3456-7890"
                // gives "%%11%%3456%7890%".
                String phoneMask = "%" + phoneNumber.number.replaceAll("[^\\d]", "%") + "%";
                itens = DatabaseHelper.get().getCustomersByPhone(phoneMask);
            }

            removeEditingClient(itens, customer.getId());


            if (itens != null && !itens.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append("Já existe cliente com o mesmo  telefone:\n");
                for (Client c : itens) {
                    sb.append(c.getName() + "\n");
                }

                DialogHelper.showErrorDialog(this, sb.toString());

                return true;
            }
        }
        return false;
    }

    /**
     * Local duplicates win: a hit there shows its dialog, cancels any running CNPJ lookup and
     * skips the server. Otherwise the server check runs with a callback whose reply decides:
     * connErro and Erro prefixes are only logged, and a reply starting with the duplicate message
     * is shown as is and also cancels the lookup.
     */
    public void checkRepeated() {
        Log.i("repeated", "Verificando cliente repetido...");

        CheckRepeatedClientWrapper wrapper = loadCheckRepeatedWrapper();

        if (checkRepeatedOffline(wrapper.getClient())) {
            Log.w("repeated", "Cliente repetido detectado localmente!");

            // Se houver uma consulta da receita federal rodando em background, o mesmo é cancelado pois já foi encontrado um cliente vinculado a este dado
            BackgroundExecutor.cancelAll("consultaCnpj", true);
            return;
        }

        ServerConnection.getInstance().checkRepeatedClient(wrapper, s -> {
            Log.i("repeated", "Repeated cliente server response:" + s);
            if (s.startsWith("connErro ") || s.startsWith("Erro ")) {
                Log.i("client", "Fail to check repeated client in the server!");
            }

            if (s.startsWith("Já existe cliente com o mesmo ")) {
                Log.w("repeated", "Cliente repetido detectado no servidor!");

                // Se houver uma consulta da receita federal rodando em background, o mesmo é cancelado pois já foi encontrado um cliente vinculado a este dado
                BackgroundExecutor.cancelAll("consultaCnpj", true);
                DialogHelper.showErrorDialog(this, s);
            }
        }, false);

    }

    @Background(id = "consultaCnpj")
    public void consultaCnpj(final String cnpj) {
        setCnpjProgressVisibility(View.VISIBLE);
        try {
            CustomerDetail customerDetail = consultaCnpj.consultaCnpj(TextUtils.removeNonDigits(cnpj));
            consultaCnpjMerge(customerDetail);
        } catch (Exception e) {
            Log.e("consultaCnpj", "Falha ao consultar o CNPJ " + cnpj, e);
        } finally {
            setCnpjProgressVisibility(View.GONE);
        }
    }

    /**
     * && binds tighter than ||, so the federal ID is always checked, the name only when repeated
     * names are disallowed, and phone then e-mail only when repeats of those are disallowed.
     * Evaluation stops at the first check that finds a duplicate, so at most one dialog appears.
     */
    private Boolean checkRepeatedOffline(Client client) {
        return checkCustomerWithSameFederalId(client)
                || (!allowRepeatedName && checkCustomerWithSameName(client))
                || !allowRepeatedPhoneOrEmail
                && (checkCustomerWithSamePhone(client) || checkCustomerWithSameEmail(client));

    }

    @UiThread
    public void setCnpjProgressVisibility(int visible) {
        clientCnpjcpfProgressBar.setVisibility(visible);
    }

    @UiThread
    public void consultaCnpjMerge(final CustomerDetail customerDetail) {
        DialogHelper.showConfirmDialog(this, getString(R.string.new_client_query_federal_id_confirm), b -> {
            if (DialogHelper.DialogButton.YES.equals(b)) {
                clientName.setText(TextUtils.firstNotEmpty(customerDetail.getName(), customerDetail.getCorporateName()));
                corporateName.setText(customerDetail.getCorporateName());
                clientEmail.setText(customerDetail.getEmail());
                clientPhones.setText(customerDetail.getPhone());
                clientObs.setText(customerDetail.getNotes());
                billingAddress.setValue(customerDetail.getBillingAddress());
                shippingAddress.setValue(customerDetail.getShippingAddress());

                // foca o próximo campo a ser preenchido
                if (TextUtils.isEmpty(customerDetail.getName())) {
                    clientName.requestFocus();
                } else {
                    inscricaoEstadual.requestFocus();
                }
            }
        });
    }

    /**
     * The Receita Federal lookup of a CPF (ReceitaFederalDialog) fills the person's name.
     */
    @Override
    public void onConsultaCpfResult(ReceitaFederalUtils.CPF cpf) {
        // Only the name is filled, and focus returns to it so the user can check it.
        clientName.setText(cpf.name);
        clientName.requestFocus();
    }

    /**
     * The Receita Federal lookup of a CNPJ fills the company's names, contacts and address.
     */
    @Override
    public void onConsultaCnpjResult(ReceitaFederalUtils.CNPJ cnpj) {
        // The name rule matches consultaCnpjMerge, but only the billing editor receives the
        // address; shipping and notes are left as they were.
        clientName.setText(TextUtils.firstNotEmpty(cnpj.name, cnpj.corporateName));
        corporateName.setText(cnpj.corporateName);
        clientEmail.setText(cnpj.email);
        clientPhones.setText(cnpj.phone);
        billingAddress.setValue(cnpj.address);
        inscricaoEstadual.requestFocus();
    }

    @Override
    public void onConsultaRFFail(Exception e) {
        // The lookup's exception message is shown as an error dialog and the fields are left
        // untouched.
        DialogHelper.showErrorDialog(this, e.getMessage());
    }

    // ---------------------------------------------------------------------------------------
    // Métodos de UI e callbacks

    private void showBirthdatePicker() {
        // The dialog is built on first use and kept; later calls reshow it unless it is already on
        // screen, so focus and click together open it only once.
        if (birthdatePickerDialog != null) {
            if (!birthdatePickerDialog.isShowing()) {
                birthdatePickerDialog.show();
            }
            return;
        }

        final Calendar date = Calendar.getInstance();
        // The listener writes through df, so a picked date has the same dd/MM/yyyy text the
        // focus-loss check expects.
        DatePickerDialog.OnDateSetListener dpListener = (datePicker, year, month, day) -> {
            date.set(Calendar.YEAR, year);
            date.set(Calendar.MONTH, month);
            date.set(Calendar.DAY_OF_MONTH, day);
            clientBirthDate.setText(df.format(date.getTime()));
        };

        // Por padrão ele sempre mostra um calendario de uma pessoa com 30 anos de idade
        birthdatePickerDialog = new DatePickerDialog(this, dpListener, date.get(Calendar.YEAR) - 30, date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        birthdatePickerDialog.show();
    }

    private void setText(final EditText editText, final ContentValues contentValues, final String key) {
        final String value = ServerUtils.decode(contentValues.getAsString(key));
        editText.setText(value);
    }

    private void showPOIPicker(int requestCode, AddressEditor addressComponent) {
        // Outside development builds this goes straight to loadLocation. In development it opens
        // the PlacePicker under the given request code and falls back to loadLocation if building
        // or starting the intent throws.
        if (!AjiliAndroid.isDevelopment()) {
            loadLocation(addressComponent);
            return;
        }

        try {
            final Intent intent = new PlacePicker.IntentBuilder().build(this);
            ClientEditActivity.this.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.w("POI", "Falha ao apresentar Google POIgetApplicationContext() Picker.", e);
            this.loadLocation(addressComponent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the two place-picker codes are handled here; the code picks the editor. An OK
        // result fills name, phones and notes from the place and geocodes its coordinates into the
        // editor, while any other result falls back to loadLocation.
        if (requestCode == REQUEST_BILLING_PLACE_PICKER || requestCode == REQUEST_SHIPPING_PLACE_PICKER) {
            AddressEditor addressEditor = requestCode == REQUEST_BILLING_PLACE_PICKER ? billingAddress : shippingAddress;
            if (resultCode == Activity.RESULT_OK) {

                final Place place = PlacePicker.getPlace(data, this);
                final CharSequence name = place.getName();
                place.getAddress();
                // The attribution HTML is rendered into the notes field; a null value becomes
                // empty, so the notes are cleared.
                String attributions = PlacePicker.getAttributions(data);
                if (attributions == null) {
                    attributions = "";
                }


                // A picked place overwrites the client name, not only the address.
                clientName.setText(name);

                CharSequence phone = place.getPhoneNumber();
                if (phone != null) {
                    clientPhones.setText(phone.toString());
                }
                clientObs.setText(Html.fromHtml(attributions));

                // A Location is built from the place's coordinates only so fillAddressFromPosition
                // can geocode them; the place name stands in the provider slot.
                Location l = new Location(String.valueOf(place.getName()));
                l.setLatitude(place.getLatLng().latitude);
                l.setLongitude(place.getLatLng().longitude);
                l.setTime(System.currentTimeMillis());

                fillAddressFromPosition(l, addressEditor);
            } else {
                loadLocation(addressEditor);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadLocation(AddressEditor addressEditor) {
        // Shows the loading dialog, then tries Play Services. That path returns true as soon as
        // the connection starts and reports later through its callbacks; false, meaning Play
        // Services is unavailable, switches at once to LocationManager.
        DialogHelper.showLoadingDialog(this);
        if (loadLocationFromGooglePlayServices(addressEditor)) {
            Log.i("location", "Carregando dados pelo PLAY SERVICE");
            return;
        } else {
            Log.i("location", "Carregando dados sem o Google");
            loadLocationWithoutGooglePlay(addressEditor);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks the current permission state rather than grantResults; fine and coarse location
        // must both be granted. The pending editor is cleared before loadLocation runs, so a
        // repeated callback cannot start a second load; other codes or a refusal go to the
        // superclass.
        if (requestCode == REQUEST_GPS_PERMISSION
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locationEditorAwaitingPermission != null) {
                AddressEditor editor = locationEditorAwaitingPermission;
                locationEditorAwaitingPermission = null;
                loadLocation(editor);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Needs fine or coarse permission. With neither, it records the editor, closes the loading
     * dialog, asks for fine, coarse and background location and returns false. Otherwise it reads
     * only cached fixes, GPS first and then network; with no cached fix it closes the dialog and
     * returns false.
     */
    private boolean loadLocationWithoutGooglePlay(AddressEditor addressEditor) {
        String locService = Context.LOCATION_SERVICE;
        LocationManager locationManager = (LocationManager) this.getSystemService(locService);

        Log.i("location", "Verificando permissão para uso do GPS");
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DialogHelper.dismissCurrentDialog();
            locationEditorAwaitingPermission = addressEditor;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    REQUEST_GPS_PERMISSION);

            return false;
        }
        Log.i("location", "Tentando por GPS");

        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            Log.i("location", "Pegando localização do GPS");
            fillAddressFromPosition(location, addressEditor);
            return true;
        }

        Log.i("location", "Tentando por NETWORK");
        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            Log.i("location", "Pegando localização do Network");
            fillAddressFromPosition(location, addressEditor);
            return true;
        }

        DialogHelper.dismissCurrentDialog();

        return false;
    }

    private boolean loadLocationFromGooglePlayServices(final AddressEditor addressComponent) {
        // Returns false only when Play Services reports anything other than 0 (success), so the
        // caller tries LocationManager. Otherwise it builds and connects a client stored in
        // mGoogleApiClient and returns true, leaving the work to the callbacks below.
        final int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (code != 0) {
            final Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(code, this, GOOGLE_PLAY_RETURN);
            errorDialog.hide();
            return false;
        }

        GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {

                // Branch taken when neither fine nor coarse location is granted; it always returns
                // before the fused location read below.
                if (ActivityCompat.checkSelfPermission(ClientEditActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ClientEditActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    if (checkSelfPermission(perms[0]) != PackageManager.PERMISSION_DENIED && checkSelfPermission(perms[1]) != PackageManager.PERMISSION_DENIED) {
                        // Settings check with a high-accuracy request (30 s interval, 5 s
                        // fastest); the result is not inspected and the load continues through
                        // LocationManager.
                        LocationRequest locationRequest = LocationRequest.create();
                        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        locationRequest.setInterval(30 * 1000);
                        locationRequest.setFastestInterval(5 * 1000);

                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

                        builder.setAlwaysShow(true);

                        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

                        result.setResultCallback(result1 -> loadLocationWithoutGooglePlay(addressComponent));
                    } else {
                        // Disconnects, closes the loading dialog and asks for fine and coarse
                        // location; onRequestPermissionsResult resumes the load with the
                        // remembered editor.
                        mGoogleApiClient.disconnect();
                        DialogHelper.dismissCurrentDialog();
                        locationEditorAwaitingPermission = addressComponent;
                        ActivityCompat.requestPermissions(ClientEditActivity.this, perms, REQUEST_GPS_PERMISSION);
                    }

                    return;
                }

                Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                mGoogleApiClient.disconnect();
                if (location != null) {
                    ClientEditActivity.this.fillAddressFromPosition(location, addressComponent);
                } else {
                    loadLocationWithoutGooglePlay(addressComponent);
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
                mGoogleApiClient.disconnect();
                loadLocationWithoutGooglePlay(addressComponent);
            }
        };

        GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = connectionResult -> {
            mGoogleApiClient.disconnect();
            loadLocationWithoutGooglePlay(addressComponent);
        };
        // The callbacks refer to the mGoogleApiClient field rather than a local, so it is assigned
        // before connect() can deliver them.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(connectionCallbacks).addOnConnectionFailedListener
                (onConnectionFailedListener).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();

        return true;
    }

    /**
     * Asks the geocoder for at most one address. On IOException the loading dialog is closed and
     * a warning is shown. Otherwise the dialog is closed only when addresses come back.
     */
    protected void fillAddressFromPosition(Location location, AddressEditor addressEditor) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        try {
            Geocoder geocoder = new Geocoder(ClientEditActivity.this);
            // Geocoder.getFromLocation is synchronous and runs on the calling thread; at most one
            // result is requested.
            List<android.location.Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (addresses != null && !addresses.isEmpty()) {
                DialogHelper.dismissCurrentDialog();

                android.location.Address addr = addresses.get(0);
                if (addr == null) {
                    DialogHelper.showWarnDialog(this, getString(R.string.new_client_could_not_infer_current_location), null);
                    return;
                }
                // The first result is converted and handed to the editor; the loading dialog was
                // already closed above.
                Address address = convert(addr);
                this.setAddressValue(addressEditor, address);
            }
        } catch (IOException e) {
            e.printStackTrace();
            DialogHelper.dismissCurrentDialog();
            DialogHelper.showWarnDialog(this, getString(R.string.new_client_could_not_infer_current_location), null);
        }
    }

    /**
     * Public wrapper around AddressEditor.setValue; fillAddressFromPosition writes geocoded
     * addresses through it.
     */
    public void setAddressValue(final AddressEditor addressEditor, final Address address) {
        addressEditor.setValue(address);
    }

    private Address convert(android.location.Address address) {
        String line1 = address.getAddressLine(0);
        int idx = line1.indexOf(",");
        String street = idx != -1 ? line1.substring(0, idx) : line1;
        String district = address.getSubLocality();
        String city = address.getLocality();
        if (TextUtils.isEmpty(city)) {
            city = address.getSubAdminArea();
        }
        String state = address.getAdminArea();
        String zip = address.getPostalCode();
        String country = address.getCountryName();

        // The state is shortened to its two-letter code, becoming null when the name is not in the
        // table.
        if (state != null) {
            state = getShortNameForState(state);
        }

        Address ret = new Address();
        ret.setStreet(WordUtils.removeAccents(street));
        ret.setDistrict(WordUtils.removeAccents(district));
        ret.setCity(WordUtils.removeAccents(city));
        ret.setZip(zip);
        ret.setState(state);
        ret.setCountry(country);
        return ret;
    }

    /**
     * Flat list of name and code pairs: each state name, with and without accents where it has
     * them, is followed by its two-letter code.
     */
    private final static String[] states = new String[]{"RONDÔNIA", "RO", "RONDONIA", "RO", "ACRE", "AC",
            "AMAZONAS", "AM", "RORAIMA", "RR", "PARÁ", "PA", "PARA", "PA", "AMAPÁ", "AP", "AMAPA", "AP",
            "TOCANTINS", "TO", "MARANHÃO", "MA", "MARANHAO", "MA", "PIAUÍ", "PI", "PIAUI", "PI", "CEARÁ", "CE",
            "CEARA", "CE", "RIO GRANDE DO NORTE", "RN", "PARAÍBA", "PB", "PARAIBA", "PB", "PERNAMBUCO", "PE",
            "ALAGOAS", "AL", "SERGIPE", "SE", "BAHIA", "BA", "MINAS GERAIS", "MG", "ESPÍRITO SANTO", "ES",
            "ESPIRITO SANTO", "ES", "RIO DE JANEIRO", "RJ", "SÃO PAULO", "SP", "SAO PAULO", "SP", "PARANÁ", "PR",
            "PARANA", "PR", "SANTA CATARINA", "SC", "RIO GRANDE DO SUL", "RS", "MATO GROSSO DO SUL", "MS",
            "MATO GROSSO", "MT", "GOIÁS", "GO", "GOIAS", "GO", "DISTRITO FEDERAL", "DF"};

    private static String getShortNameForState(String state) {
        // Two-character input is returned upper-cased. Otherwise the upper-cased name is searched
        // and the entry after the match returned: "São Paulo" becomes "SÃO PAULO" and gives "SP",
        // "Sao Paulo" matches the accentless entry, and an unknown name gives null.
        if (state.length() == 2) {
            return state.toUpperCase();
        }

        for (int i = 0; i < states.length; i++) {
            if (states[i].equals(state.toUpperCase())) {
                return states[i + 1];
            }
        }

        return null;
    }

    private String validateFields() {

        // Returns the first failing rule's message, in the order written, or null. Required-field
        // rules come from MyPreferences parameters read at each call; the ID-specific rules apply
        // only when the federal ID field has text.
        boolean validateFederalId = MyPreferences.get().<Boolean>getParameterValue(Parameter.FEDERAL_ID_REQUIRED);
        boolean validateName = MyPreferences.get().<Boolean>getParameterValue(Parameter.NAME_REQUIRED);
        boolean validatePhone = MyPreferences.get().<Boolean>getParameterValue(Parameter.PHONE_REQUIRED);

        boolean needVeridyAddress = false;
        boolean validateFederalName = false;
        boolean validateStateId = false;
        boolean validateBirthDate = false;
        boolean validateFiliation = false;
        boolean validateRG = false;
        if (!isEmpty(this.clientCnpjCpf)) {
            // Inside this branch the field is non-empty, so the flag equals the CNPJ check: true
            // enables the corporate name and inscricaoEstadual rules, false enables the RG, birth
            // date and filiation rules.
            final boolean isPhysicalPerson = isEmpty(this.clientCnpjCpf) || Validators.checkCNPJ(this.clientCnpjCpf.getText().toString());

            validateFederalName = (isPhysicalPerson) && MyPreferences.get().<Boolean>getParameterValue(Parameter.CORPORATE_NAME_REQUIRED);
            validateStateId = isPhysicalPerson && MyPreferences.get().<Boolean>getParameterValue(Parameter.STATE_ID_REQUIRED);
            validateBirthDate = !isPhysicalPerson && MyPreferences.get().<Boolean>getParameterValue(Parameter.BIRTH_DATE_REQUIRED);
            validateFiliation = !isPhysicalPerson && MyPreferences.get().<Boolean>getParameterValue(Parameter.FILIATION_REQUIRED);
            validateRG = !isPhysicalPerson && MyPreferences.get().<Boolean>getParameterValue(Parameter.RG_REQUIRED);
            if (validateFederalName && isEmpty(this.corporateName)) {
                return getString(R.string.new_client_corporateNameRequired);
            }

            if (validateStateId && isEmpty(this.inscricaoEstadual)) {
                return getString(R.string.new_client_inscricaoEstadualRequired);
            }
            if (validateRG && isEmpty(this.clientRG)) {
                return getString(R.string.new_client_clientRgRequired);
            }
            if (validateBirthDate && isEmpty(this.clientBirthDate)) {
                return getString(R.string.new_client_clientBirthDateRequired);
            }

            if (validateFiliation && isEmpty(this.clientFiliation)) {
                return getString(R.string.new_client_clientFiliationRequired);
            }
        }

        // Either address parameter makes both editors run their own validate().
        needVeridyAddress = MyPreferences.get().<Boolean>getParameterValue(Parameter.BILLING_ADDRESS_REQUIRED)
                || MyPreferences.get().<Boolean>getParameterValue(Parameter.SHIPPING_ADDRESS_REQUIRED);

        boolean validateEmail = MyPreferences.get().<Boolean>getParameterValue(Parameter.EMAIL_REQUIRED);
        boolean validateDesc = MyPreferences.get().<Boolean>getParameterValue(Parameter.NOTES_REQUIRED);

        if (validateFederalId && isEmpty(this.clientCnpjCpf)) {
            return getString(R.string.new_client_clientFederalIdRequired);
        }

        if (validateName && isEmpty(this.clientName)) {
            return getString(R.string.new_client_clientNameRequired);
        }

        if (validatePhone && this.clientPhones.getText() == null) {
            return getString(R.string.new_client_clientPhoneRequired);
        }

        if (needVeridyAddress) {
            this.billingAddress.validate();
            this.shippingAddress.validate();
        }
        if (validateEmail && isEmpty(this.clientEmail)) {
            return getString(R.string.new_client_clientEmailRequired);
        }

        if (validateDesc && isEmpty(this.clientObs)) {
            return getString(R.string.new_client_clientObsRequired);
        }

        // The name is required whatever NAME_REQUIRED says; the contact name is required only when
        // not editing an existing client, matching the contact panel hidden in edit mode.
        if (TextUtils.isEmpty(this.clientName.getText().toString())) {
            return getString(R.string.new_client_field_validation_empty_name);
        }

        if (TextUtils.isEmpty(this.contactName.getText().toString()) && !editingClient) {
            return getString(R.string.new_client_field_validation_empty_contact_name);
        }

        // verifica o tamanho da inscricao estadual
        if (inscricaoEstadual.getText() != null && inscricaoEstadual.getText().length() > 14) {
            return getString(R.string.new_client_field_validation_invalid_state_id_size);
        }

        // Reached when the unmasked copy was loaded as null from a stored client; the digits are
        // taken from the field and the display is reformatted with formatCnpjCpf.
        if (this.unformatedCnpjCpf == null) {
            unformatedCnpjCpf = TextUtils.removeNonDigits(clientCnpjCpf.getText().toString());
            clientCnpjCpf.setText(formatCnpjCpf(clientCnpjCpf.getText().toString()));
        }
        // Both checks run on the unmasked text; an empty ID passes here, so the federal ID is
        // optional unless FEDERAL_ID_REQUIRED stopped it earlier.
        boolean isCPF = Validators.checkCPF(unformatedCnpjCpf);
        boolean isCNPJ = Validators.checkCNPJ(unformatedCnpjCpf);
        if (!isCPF && !isCNPJ && !TextUtils.isEmpty(unformatedCnpjCpf)) {
            Log.i("editing", "CNPJ: '" + this.unformatedCnpjCpf + "'");
            return getString(R.string.new_client_field_validation_invalid_federal_id);
        }

        return null;
    }

    /**
     * Builds the masked text backwards: characters are read from the end, each separator is added
     * once that many characters have been written, and the buffer is reversed at the end. More
     * than 11 characters use the CNPJ layout, the rest the CPF layout.
     */
    private static String formatCnpjCpf(final String value) {

        final StringBuffer buffer = new StringBuffer();
        // Example: "12345678000195" yields "12.345.678/0001-95".
        if (value.length() > 11) {
            int counter = 0;
            for (int i = value.length() - 1; i >= 0; i--) {
                if (counter == 2) {
                    // Inserting at buffer.length() appends, so in the reversed buffer the
                    // separator lands before the next character taken from the end.
                    buffer.insert(buffer.length(), '-');
                } else if (counter == 6) {
                    buffer.insert(buffer.length(), '/');
                } else if (counter == 9 || counter == 12) {
                    buffer.insert(buffer.length(), '.');
                }
                buffer.append(value.charAt(i));
                counter++;
            }
        } else {
            // Example: "12345678901" yields "123.456.789-01"; shorter input just gets fewer
            // separators, as "123" gives "1-23".
            int counter = 0;
            for (int i = value.length() - 1; i >= 0; i--) {
                if (counter == 2) {
                    buffer.insert(buffer.length(), '-');
                } else if (counter == 5 || counter == 8) {
                    buffer.insert(buffer.length(), '.');
                }
                buffer.append(value.charAt(i));
                counter++;
            }
        }
        return buffer.reverse().toString();
    }

    private boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText().toString());
    }

    /**
     * Realiza a leitura dos campos
     */
    private ClientWrapper readFields() {
        // Fills a new ClientWrapper and also stores it in the wrapper field. An existing client
        // keeps its id; otherwise client and contact take ids from getInvalidId(), and the contact
        // is linked to the client's id.
        this.wrapper = new ClientWrapper();

        final Client client = new Client();
        client.setId(editingClient ? this.clientId : getInvalidId());
        client.setName(this.clientName.getText().toString());
        client.setCorporateName(this.corporateName.getText().toString());
        client.setCodeVelis(this.clientCodeVelis.getText().toString());
        client.setBillingAddress(this.billingAddress.getValue());
        // With the same-address switch on, shipping is the billing value whatever the hidden
        // shipping editor holds.
        client.setShippingAddress(sameAddress.isChecked() ? this.billingAddress.getValue() : this.shippingAddress.getValue());

        // The ID is saved as typed before masking, not as displayed.
        client.setCnpj(unformatedCnpjCpf);

        if (this.clientPhones.getText() != null) {
            client.setPhone(this.clientPhones.getText().toString());
        }
        client.setEmail(this.clientEmail.getText().toString());
        client.setNotes(this.clientObs.getText().toString());
        client.setIe(this.inscricaoEstadual.getText().toString());
        client.setSuframa(this.suframa.getText().toString());
        client.setRg(this.clientRG.getText().toString());
        client.setBirthDate(this.clientBirthDate.getText().toString());
        client.setFiliation(this.clientFiliation.getText().toString());

        // A typed category name not in customerCategoryMap stores id 0; an empty box leaves the
        // category unset.
        if (!TextUtils.isEmpty(this.customerCategory.getText().toString())) {
            client.setCategoryId(customerCategoryMap.containsKey(this.customerCategory.getText().toString()) ? customerCategoryMap.get(this.customerCategory.getText().toString()).getId() : 0);
        }

        this.wrapper.setClient(client);

        final Contact contact = new Contact();
        contact.setId(getInvalidId());
        contact.setClientId(client.getId());
        contact.setName(this.contactName.getText().toString());
        contact.setTitle(this.contactFunction.getText().toString());
        contact.setPhone(this.contactPhone.getText().toString());
        contact.setEmail(this.contactEmail.getText().toString());

        this.wrapper.setClient(client);
        this.wrapper.setContact(contact);

        return this.wrapper;
    }

    @Override
    public void serverResponse(String response) {
        DialogHelper.dismissCurrentDialog();
        if (response.startsWith("connErro ")) {
            Log.d("client", "Connection with server failed.");
            proceedOffline();
            return;
        }

        if (response.startsWith("Erro ")) {
            Log.d("client", "Error in the server.");
            ServerErrorHandler.getInstance().handle(this, response);
            return;
        }

        if (response.startsWith("OK ")) {
            Log.d("client", "Customer data saved in the server.");
            // The success dialog has this activity as callback; showDetailsScreen below finishes
            // the screen anyway.
            DialogHelper.showWarnDialog(this, getString(editingClient ? R.string.client_edited_succesfully : R.string.new_client_created_succesfully), this);
            Usage.track("Cliente salvo no servidor");

            // After "OK " the first tab-separated field is the client and the second the contact,
            // each parsed by buildFromServerString.
            String[] fields = response.substring("OK ".length()).split("\\t");
            Log.d("client", "Updating locally the customer data received from server.");
            // No caso de edicao este e o retorno, dados do cliente editado
            Client client = new Client().buildFromServerString(fields[0]);
            Contact contact = new Contact().buildFromServerString(fields[1]);

            Log.w("teste", "Anterior [" + wrapper.getClient().getId() + "] novo[" + client.getId() + "]");

            // Estou editando, entao ele nao deve ser salvo novamente

            if (!editingClient) {
                // Only new clients are inserted; the server's contact is stored only when its id
                // is positive, and the temporary rows written in send are then deleted.
                DatabaseHelper.get().insert(client);
                if (contact.getId() > 0) {
                    DatabaseHelper.get().insert(contact);
                }

                // remove os registros locais com ids temporários
                DatabaseHelper.get().removeSQLable(this.wrapper.getClient());
                DatabaseHelper.get().removeSQLable(this.wrapper.getContact());
            }

            MyTabActivity.FORCE_UPDATE_CLIENTS_TAB = true;
            showDetailsScreen(client);
            return;
        }

        Log.d("client", "Failed to save client data in server.");
        ServerErrorHandler.getInstance().handle(this, response);
    }

    private void showDetailsScreen(Client client) {
        // Passes the client's id as a String extra named "id"; this screen is finished so Back
        // does not return to the form.
        Log.d("client", "Showing the client details screen.");
        // Apos salvar esta tela sera encerrada e ClientDetails iniciada
        Intent intent = new Intent(this, ClientDetails.class);
        intent.putExtra("id", "" + client.getId());
        DialogHelper.dismissCurrentDialog();
        startActivity(intent);
        finish();
    }

    public void proceedOffline() {
        // Queues an AddClientInternetTask built from the wrapper of the last send and the current
        // server alias, then shows the no-internet dialog whose callback finishes the activity. It
        // is also used when a task being edited is no longer in the scheduler.
        Usage.track("Salvando cliente no offline");

        TaskScheduler.get().addTask(new AddClientInternetTask(this, wrapper, MyPreferences.get().getServerAlias()));

        DialogHelper.showNoInternetDialog(this, new FinishActivityDialogCallback(this));
    }

    @Override
    public void didDismissDialog(DialogHelper.DialogButton button) {
        finish();
    }

    private EditText get(int id) {
        return ((EditText) findViewById(id));
    }

    // region customer category auto complete
    private void setupCustomerCategorySelector(Integer categoryId) {

        // Loads every category, fills customerCategoryMap by name (the first one wins) and feeds
        // the names, sorted, to the drop-down. The given id, if any, is looked up directly and its
        // name preselected; a null id leaves the box empty.
        List<CustomerCategory> categories = DatabaseHelper.get().queryForAll(CustomerCategory.class);
        for (CustomerCategory category : categories) {
            if (customerCategoryMap.containsKey(category.getName())) continue;
            customerCategoryMap.put(category.getName(), category);
        }
        // Sorting happens after the map is filled, so it only affects the drop-down order.
        categories.sort(Comparator.comparing(CustomerCategory::getName));

        CustomerCategory currentCategory = null;
        if (categoryId != null) {
            currentCategory = DatabaseHelper.get().queryForId(CustomerCategory.class, categoryId);
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, categories.stream().map(CustomerCategory::getName).collect(Collectors.toList()));

        customerCategory.setAdapter(adapter);
        // Picking an item rewrites the text from the map entry and closes the list.
        customerCategory.setOnItemClickListener((parent, view, position, id) -> {
            final String item = adapter.getItem(position);
            if (this.customerCategoryMap.containsKey(item)) {
                customerCategory.setText(customerCategoryMap.get(item).getName());
            }
            customerCategory.dismissDropDown();
        });

        // The list opens on focus and on click, so a category can be chosen without typing.
        customerCategory.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                customerCategory.showDropDown();
            } else {
                customerCategory.performValidation();
            }
        });

        customerCategory.setOnClickListener(v -> customerCategory.showDropDown());
        if (currentCategory != null) {
            this.customerCategory.setText(currentCategory.getName());
        }
    }
    // endregion

}
