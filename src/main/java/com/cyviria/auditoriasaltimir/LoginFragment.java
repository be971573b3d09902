/*
 * Runs the login screen: it checks the typed email and password, then signs in on a background
 * AsyncTask. On success it saves the user's details and opens the audit list. The Firebase
 * messaging token that MyFirebaseMessagingService stores is required, so without one the login
 * counts as failed. The running task is kept in a field so onDestroy can cancel it and close its
 * progress dialog.
 */
package com.cyviria.auditoriasaltimir;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyviria.auditoriasaltimir.modelos.Usuario;
import com.cyviria.auditoriasaltimir.utilidades.SharedPreferences;
import com.cyviria.auditoriasaltimir.utilidades.SyncData;
import com.cyviria.auditoriasaltimir.utilidades.Utilidades;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseApp;

public class LoginFragment extends Fragment {


    private static final String TAG = "LoginFragment";

    private Context mContext;
    private Button mBtnIniciSessio;
    private TextInputEditText mEditEmail, mEditContrasenya;

    /**
     * Copied from the fields on the UI thread in login(), so the background task reads plain
     * strings rather than views.
     */
    private String mEmail, mPassword;
    private LoginTasks mLoginTasks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        mEditEmail = view.findViewById(R.id.activity_login_edit_email);
        mEditContrasenya = view.findViewById(R.id.activity_login_edit_contrasenya);
        mBtnIniciSessio = view.findViewById(R.id.activity_login_btn_inici_sessio);
        mBtnIniciSessio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        return view;
    }

    private void login() {
        Log.d(TAG, "Login");

        if(!validate()) {
            onLoginFailed();
            return;
        }
        // Disabled so a second tap cannot start another task; onLoginSuccess and onLoginFailed
        // enable it again.
        mBtnIniciSessio.setEnabled(false);
        mEmail = mEditEmail.getText().toString();
        mPassword = mEditContrasenya.getText().toString();

        mLoginTasks = new LoginTasks();
        mLoginTasks.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A login still running ends with this screen, so its result reaches no detached fragment.
        if (mLoginTasks != null && mLoginTasks.getStatus() == AsyncTask.Status.RUNNING) {
            mLoginTasks.cancel(true);
            mLoginTasks.mProgressDialog.dismiss();
        }
    }

    public void onLoginSuccess(Usuario usuario) {

        mBtnIniciSessio.setEnabled(true);
        // The next login reads these values back and passes the stored id and password to
        // SyncData.
        SharedPreferences.setStoredEmailUsuario(mContext, usuario.getEmail());
        SharedPreferences.setStoredIdUsuario(mContext, usuario.getId());
        SharedPreferences.setStoredNombreUsuario(mContext, usuario.getNombre());
        SharedPreferences.setStoredPWDUsuario(mContext, mPassword);
        startActivity(AuditoriaListActivity.newIntent(mContext));

    }

    public void onLoginFailed() {
        Toast.makeText(mContext, getString(R.string.login_failed),
            Toast.LENGTH_LONG).show();
        mBtnIniciSessio.setEnabled(true);
    }

    /**
     * Both fields are always checked, so both errors can show at once, and a null error clears a
     * message left from an earlier attempt.
     */
    public boolean validate() {

        boolean valid = true;

        final String email = mEditEmail.getText().toString();
        final String password = mEditContrasenya.getText().toString();

        if(email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEditEmail.setError(
                getString(R.string.entrar_email_correcte));
            valid = false;
        } else {
            mEditEmail.setError(null);
        }

        // Passwords from 6 to 10 characters pass: for example, 5 characters fails, 6 or 10 pass,
        // and 11 fails.
        if(password.isEmpty() || password.length() < 6 || password.length() > 10) {
            mEditContrasenya.setError(
                getString(R.string.entrar_contrasenya_correcte));
            valid = false;
        } else {
            mEditContrasenya.setError(null);
        }

        return valid;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker. A null
     * result stands for every failure: no network, no token, or a null answer from SyncData.
     */
    private class LoginTasks extends AsyncTask<Void, Void, Usuario> {

        private String TAG = LoginFragment.class.getSimpleName()+".LoginTasks";
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(getString(R.string.autentificant));
            mProgressDialog.show();
        }

        @Override
        protected Usuario doInBackground(Void... voids) {
            // Without a connection no request is made and the login fails.
            if(Utilidades.isNetworkAvailableAndConnected(mContext)) {
                Usuario usuario = null;

                FirebaseApp.initializeApp(mContext);

                android.content.SharedPreferences shared = mContext.getSharedPreferences("_", Context.MODE_PRIVATE);

                // Token de Firebase guardado en onNewToken
                String token = shared.getString("fb", "");
                // An empty token, which is the default when none was saved, skips the request and
                // leaves usuario null.
                if (!token.isEmpty()) {
                    SyncData syncData = new SyncData(SharedPreferences.getStoredIdUsuario(mContext),
                        SharedPreferences.getStoredPWDUsuario(mContext));
                    // SyncData is built with the credentials saved by an earlier successful login,
                    // while the typed email, the typed password and the token go into the call.
                    usuario = syncData.login(mEmail, mPassword, token);
                }

                return usuario;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Usuario usuario) {
            // The dialog is closed first in both outcomes.
            mProgressDialog.dismiss();
            if(usuario != null){
                onLoginSuccess(usuario);
            } else {
                onLoginFailed();
            }
        }
    }
}
