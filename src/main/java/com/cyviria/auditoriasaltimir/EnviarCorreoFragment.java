/*
 * Shows a mail form for the audit passed through newInstance and sends it in the background.
 * onAttach keeps the context, onCreate reads the audit from the arguments, and onCreateView fills
 * the recipient and subject from it and wires the send button. On click, enviarCorreo checks the
 * address and the network, builds an Email and hands it to a static AsyncTask. The task turns the
 * server's response code into a toast.
 */
package com.cyviria.auditoriasaltimir;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyviria.auditoriasaltimir.modelos.Auditoria;
import com.cyviria.auditoriasaltimir.modelos.Email;
import com.cyviria.auditoriasaltimir.utilidades.SharedPreferences;
import com.cyviria.auditoriasaltimir.utilidades.SyncData;
import com.cyviria.auditoriasaltimir.utilidades.Utilidades;

import java.net.HttpURLConnection;

/**
 * Envia un correu sobre una auditoria a traves del servei web (SendEmail).
 */
public class EnviarCorreoFragment extends Fragment {

    /**
     * Bundle key that newInstance writes and onCreate reads.
     */
    private static final String ARG_AUDITORIA = "com.cyviria.auditoriasaltimir.EnviarCorreoFragment.auditoria";

    /**
     * Set in onCreate, which the fragment lifecycle runs before onCreateView reads it.
     */
    private Auditoria mAuditoria;
    /**
     * Set in onAttach and used for the connectivity check, toasts and the task's application
     * context.
     */
    private Context mContext;
    private EditText mEditDestinatario, mEditAsunto, mEditMensaje;

    /**
     * The audit goes into the arguments rather than a field, so it survives the fragment being
     * rebuilt after rotation. It must be Serializable.
     */
    public static EnviarCorreoFragment newInstance(Auditoria auditoria) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_AUDITORIA, auditoria);
        EnviarCorreoFragment fragment = new EnviarCorreoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was created without newInstance, getArguments returns null and this
        // throws.
        mAuditoria = (Auditoria) getArguments().getSerializable(ARG_AUDITORIA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enviar_correo, container, false);

        mEditDestinatario = view.findViewById(R.id.fragment_enviar_correo_destinatario);
        // Pre-fills the recipient and subject; the user may edit both before sending.
        mEditDestinatario.setText(mAuditoria.getClienteEmail());
        mEditAsunto = view.findViewById(R.id.fragment_enviar_correo_asunto);
        mEditAsunto.setText(mAuditoria.getDescripcion());
        mEditMensaje = view.findViewById(R.id.fragment_enviar_correo_mensaje);

        Button buttonEnviar = view.findViewById(R.id.fragment_enviar_correo_btn_enviar);
        buttonEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarCorreo();
            }
        });
        return view;
    }

    private void enviarCorreo() {
        String destinatario = mEditDestinatario.getText().toString();
        if (!Patterns.EMAIL_ADDRESS.matcher(destinatario).matches()) {
            mEditDestinatario.setError(getString(R.string.entrar_email_correcte));
            return;
        }
        // Clears an error left by an earlier failed attempt once the address is valid.
        mEditDestinatario.setError(null);
        if (!Utilidades.isNetworkAvailableAndConnected(mContext)) {
            Toast.makeText(mContext, getString(R.string.AuditoriaListFragment_Toast_no_connexio), Toast.LENGTH_SHORT).show();
            return;
        }
        Email email = new Email();
        email.setIdAuditoria(mAuditoria.getIdAuditoria());
        email.setDestinatario(destinatario);
        email.setAsunto(mEditAsunto.getText().toString());
        email.setMensaje(mEditMensaje.getText().toString());
        // The application context lets the task show its toast even if the fragment or activity is
        // gone by the time the reply arrives.
        new EnviarCorreoTask(mContext.getApplicationContext(), email).execute();
    }

    /**
     * Static, so it holds no reference to the fragment, only the context and the email it was
     * given.
     */
    private static class EnviarCorreoTask extends AsyncTask<Void, Void, Integer> {
        private Context mContext;
        private Email mEmail;

        EnviarCorreoTask(Context context, Email email) {
            mContext = context;
            mEmail = email;
        }

        /**
         * Runs off the main thread and reads the stored credentials at send time.
         */
        @Override
        protected Integer doInBackground(Void... voids) {
            SyncData syncData = new SyncData(SharedPreferences.getStoredIdUsuario(mContext),
                    SharedPreferences.getStoredPWDUsuario(mContext));
            return syncData.enviarCorreo(mEmail);
        }

        @Override
        protected void onPostExecute(Integer responseCode) {
            // Only HTTP 200 counts as success; any other code, such as 201 or 500, shows the error
            // message.
            int mensaje = responseCode == HttpURLConnection.HTTP_OK ? R.string.enviar_correo_ok : R.string.enviar_correo_error;
            Toast.makeText(mContext, mContext.getString(mensaje), Toast.LENGTH_LONG).show();
        }
    }
}
