/*
 * Shows the logged-in user's audits in a swipe-to-refresh list and syncs them with a web service:
 * it pulls audits, sends stored report answers, and checks the app version. Audits are read from
 * AuditoriaLab, filtered by the stored user id. Each task puts its result into mAuditorias, and
 * updateUI then pushes that list into the single adapter. The host context must implement
 * Callbacks, because row taps and sends report through it. A running pull or send is recorded in
 * the saved state so a recreated view starts a fresh pull, and onDestroy cancels tasks that are
 * still running.
 */
package com.cyviria.auditoriasaltimir;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyviria.auditoriasaltimir.modelos.Auditoria;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInforme;
import com.cyviria.auditoriasaltimir.utilidades.SharedPreferences;
import com.cyviria.auditoriasaltimir.utilidades.SyncData;
import com.cyviria.auditoriasaltimir.utilidades.Utilidades;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AuditoriaListFragment extends Fragment {

    private static final String TAG = "AuditoriaListFragment";
    /**
     * Bundle key written only while a receive or send task is running; onCreateView reads it to
     * start receiving again after recreation.
     */
    private static final String STATE_TASK_RUNNING = "taskRunning";
    private RecyclerView mAuditoriaRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AuditoriaAdapter mAdapter;
    /**
     * Never mutated in place: onCreateView, the delete dialog and the receive task each replace it
     * with a new list, and updateUI hands whatever list is here to the adapter.
     */
    private List<Auditoria> mAuditorias = new ArrayList<>();
    private RecibirDatosTasks mRecibirDatosTasks;
    private VersionTask mVersionTask;
    private EnviarDatosTask mEnviarDatosTasks;
    private Context mContext;
    private TextView mTextViewUltimaConexion;
    /**
     * Set from the host context in onAttach and set to null in onDetach.
     */
    private Callbacks mCallbacks;

    public interface Callbacks {
        void onAuditoriaSelected(Auditoria auditoria);

        void clearDetail();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host implements Callbacks, so every host
        // activity must implement it.
        mCallbacks = (Callbacks) context;
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected are not called.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auditoria_list, container, false);
        // Read before the recycler view is set up so the first updateUI already has the stored
        // audits for the current user.
        mAuditorias = AuditoriaLab.get(mContext).getAuditorias(SharedPreferences.getStoredIdUsuario(mContext), false);
        mAuditoriaRecyclerView = view.findViewById(R.id.fragment_auditoria_list_recycler_view);
        mAuditoriaRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_auditoria_list_swipeRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recibiendoDatos();
                // recibiendoDatos only starts the task, so the swipe spinner is turned off at
                // once; the task shows its own modal progress dialog instead.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mTextViewUltimaConexion = view.findViewById(R.id.fragment_auditoria_list_text_last_update);
        // Shows the stored last-update text, which the receive task rewrites only after a
        // successful web service query.
        String mensaje = getResources().getString(R.string.AuditoriaListFragment_ProgressDialog_ultima_conexion) + SharedPreferences.getStoredLastUpdate(mContext);
        mTextViewUltimaConexion.setText(mensaje);
        // The first call creates the adapter, so it must come after the recycler view is found and
        // given its layout manager.
        updateUI();
        // Only a receive is restarted, even when the flag was saved because a send task was
        // running; the send itself is not resumed.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_TASK_RUNNING, false)) {
            recibiendoDatos();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding makes bindAuditoria re-read each row's stored answer, so checkbox states saved
        // while away are shown.
        updateUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the worker thread; a cancelled AsyncTask runs onCancelled
        // instead of onPostExecute, so its result never reaches the list or a dialog. Each
        // progress dialog is closed here, while its window still exists.
        if (mRecibirDatosTasks != null && mRecibirDatosTasks.getStatus() == AsyncTask.Status.RUNNING) {
            Log.i(TAG, "Cancela rebre dades tasca");
            mRecibirDatosTasks.cancel(true);
            mRecibirDatosTasks.progressDialog.dismiss();
        }
        if (mEnviarDatosTasks != null && mEnviarDatosTasks.getStatus() == AsyncTask.Status.RUNNING) {
            mEnviarDatosTasks.cancel(true);
            mEnviarDatosTasks.mProgressDialog.dismiss();
            Log.i(TAG, "Cancela enviar dades tasca");

        }
        if (mVersionTask != null && mVersionTask.getStatus() == AsyncTask.Status.RUNNING) {
            mVersionTask.cancel(true);
            mVersionTask.progressDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only true is stored; a missing key reads back as false through the getBoolean default in
        // onCreateView.
        if (isTaskRunning()) outState.putBoolean(STATE_TASK_RUNNING, true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem itemYo = menu.findItem(R.id.fragment_auditoria_list_menu_yo);
        String nombre = SharedPreferences.getStoredNombreUsuario(mContext);
        itemYo.setTitle(nombre);
        //Recoger la versión local
        try {
            // Compares the installed versionCode with the server version that VersionTask stored
            // last. For example, installed 12 and stored 13 gives the alert icon and the title
            // "VERSIÓ 12".
            int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            int versionCompara = SharedPreferences.getStoredVersion(mContext);
            MenuItem itemVersio = menu.findItem(R.id.fragment_auditoria_list_menu_versio);
            if (versionCode == versionCompara) {
                itemVersio.setIcon(R.drawable.ic_info);
            } else {
                itemVersio.setIcon(R.drawable.ic_alert_triangle);
            }
            String version = "VERSIÓ " + versionCode;
            itemVersio.setTitle(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_auditoria_list, menu);
    }

    //Listener del menú de opciones
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every branch ends by returning the superclass result, so handled items are not reported
        // as consumed here.
        switch (item.getItemId()) {
            case R.id.fragment_auditoria_list_menu_delete_all:
                eliminarTodo();
                break;
            case R.id.fragment_auditoria_list_menu_enviar_info:
                enviandoDatos();
                break;
            case R.id.fragment_auditoria_list_menu_versio:
                // The item is handed to the task so its icon and title can be changed once the
                // server answers.
                comprovarVersion(item);
                return super.onOptionsItemSelected(item);
            case R.id.fragment_auditoria_list_menu_yo:
                // This item's title is the stored user name, set in onPrepareOptionsMenu; tapping
                // it offers to log out.
                cerrarSession();
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }
    //Listener función menú versión
    private void comprovarVersion(MenuItem item) {
        try {
            // The installed version is captured here and passed in, so the task compares it with
            // the server value without reading the package again.
            int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            // Connectivity is checked before starting, and the task checks again in the
            // background.
            if (Utilidades.isNetworkAvailableAndConnected(mContext)) {
                mVersionTask = new VersionTask(mContext,item,versionCode);
                mVersionTask.execute();
            }else {
                Toast.makeText(mContext, getResources().getString(R.string.AuditoriaListFragment_Toast_no_connexio), Toast.LENGTH_SHORT).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Funcón para recibir las auditorias
    private void recibiendoDatos() {
        Log.i(TAG, "Recibiendo datos");
        if (Utilidades.isNetworkAvailableAndConnected(mContext)) {
            mRecibirDatosTasks = new RecibirDatosTasks();
            mRecibirDatosTasks.execute();
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.AuditoriaListFragment_Toast_no_connexio), Toast.LENGTH_SHORT).show();
        }
    }

    // Función para enviar las respuestas
    private void enviandoDatos() {
        Log.i(TAG, "Enviando datos");
        if (Utilidades.isNetworkAvailableAndConnected(mContext)) {
            List<RespuestaInforme> respuestas = AuditoriaLab.get(mContext).getRespuestasInformeSinFotos(SharedPreferences.getStoredIdUsuario(mContext));
            // The answers are read from the local store on the UI thread before the task starts,
            // so later changes are not included.
            mEnviarDatosTasks = new EnviarDatosTask(mContext, respuestas, true);
            mEnviarDatosTasks.execute();
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.AuditoriaListFragment_Toast_no_connexio), Toast.LENGTH_SHORT).show();
        }
        // Runs right after starting the send, without waiting for it to finish, and also when
        // offline; offline, this shows a second no-connection toast.
        recibiendoDatos();
        // Clears the host's detail pane after a send is requested.
        mCallbacks.clearDetail();
    }

    private void eliminarTodo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.eliminar_datos_largo)
                .setTitle(R.string.eliminar_datos);
        builder.setPositiveButton(R.string.dialog_eliminar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The store is emptied first, then the list is replaced with a new empty one so
                // the adapter shows no rows.
                AuditoriaLab.get(mContext).deleteAll();
                mAuditorias = new ArrayList<>();
                updateUI();
            }
        });
        // The empty listener only lets the button close the dialog.
        builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void cerrarSession() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.cerrar_session_dialog_mensaje)
                .setTitle(R.string.cerrar_session_dialog_titulo);
        builder.setPositiveButton(R.string.dialog_tancar_sessio, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //Borramos los datos guardados del usuario
                SharedPreferences.setStoredEmailUsuario(mContext, "");
                // Only the email, id and name are blanked here.
                SharedPreferences.setStoredIdUsuario(mContext, "");
                SharedPreferences.setStoredNombreUsuario(mContext, "");
                // Launches AuditoriaListActivity again through its newIntent factory after the
                // user data is cleared.
                Intent intent = AuditoriaListActivity.newIntent(mContext);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Clase para recibir las auditorías
    private class RecibirDatosTasks extends AsyncTask<Void, Void, List<Auditoria>> {
        ProgressDialog progressDialog;
        /**
         * Becomes false when there is no connection or the service returns null; only a true value
         * updates the last-update time.
         */
        boolean consultaWebservice = true; //Saber si hemos podido hacer la consulta con éxito
        @Override
        protected void onPreExecute() {
            mSwipeRefreshLayout.setRefreshing(false);
            // Modal dialog shown on the UI thread before the work starts and dismissed at the end
            // of onPostExecute.
            progressDialog = ProgressDialog.show(mContext,
                    getResources().getString(R.string.AuditoriaListFragment_ProgressDialog_titulo),
                    getResources().getString(R.string.AuditoriaListFragment_ProgressDialog_descripción));
        }

        @Override
        protected List<Auditoria> doInBackground(Void... voids) {
            List<Auditoria> auditorias;
            AuditoriaLab auditoriaLab = AuditoriaLab.get(mContext);
            //Comprobar que esta conectado
            if (!Utilidades.isNetworkAvailableAndConnected(mContext)) {
                Log.i(TAG, "RecibirDatosTasks: No hi ha connexió");
                consultaWebservice = false;
                auditorias = auditoriaLab.getAuditorias(SharedPreferences.getStoredIdUsuario(mContext), false);
            } else {
                Log.i(TAG, "RecibirDatosTasks: Hi ha connexió");
                String idUsuario = SharedPreferences.getStoredIdUsuario(mContext);
                String passwordUsuario = SharedPreferences.getStoredPWDUsuario(mContext);
                SyncData syncData = new SyncData(idUsuario, passwordUsuario);
                // A null result counts as a failed query; the stored audits are then left
                // untouched.
                auditorias = syncData.recibirAuditorias();
                if (auditorias != null) {
                    auditoriaLab.updateAuditorias(auditorias);
                } else {
                    consultaWebservice = false;
                }
                // Both branches return the list re-read from local storage, not the raw server
                // list, so the screen shows the stored, user-filtered data.
                auditorias = auditoriaLab.getAuditorias(SharedPreferences.getStoredIdUsuario(mContext), false);
            }
            return auditorias;
        }

        @Override
        protected void onPostExecute(List<Auditoria> auditorias) {
            mAuditorias = auditorias;
            updateUI();
            if (consultaWebservice) {
                // Pattern gives the time first, then a two-digit day, month and year.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd/MM/yy");
                String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                SharedPreferences.setStoredLastUpdate(mContext, currentDateandTime);
                // The prefix here is a fixed literal, while onCreateView builds the same label
                // from a string resource.
                mTextViewUltimaConexion.setText("Última conexión: " + currentDateandTime);
            }
            progressDialog.dismiss();
            Log.i(TAG, "RecibirDatosTasks: finalitza amb exit");
        }
    }

    /**
     * Fetches the latest version number from the web service, compares it with the installed one,
     * updates the menu item and shows the outcome in a dialog.
     */
    private class VersionTask extends AsyncTask<Void, Void, Integer> {
        ProgressDialog progressDialog;
        boolean consultaWebservice = true;
        /**
         * Shadows the fragment's mContext; the task uses the context passed to its constructor.
         */
        Context mContext;
        int mVersio;
        MenuItem mItem;

        public VersionTask(Context context, MenuItem item, int versionLocal) {
            mItem = item;
            mVersio = versionLocal;
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            mSwipeRefreshLayout.setRefreshing(false);
            progressDialog = ProgressDialog.show(mContext,
                    getResources().getString(R.string.AuditoriaListFragment_ProgressDialog_titulo),
                    getResources().getString(R.string.AuditoriaListFragment_ProgressDialog_descripción));
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            //Comprobar que esta conectado
            if (!Utilidades.isNetworkAvailableAndConnected(mContext)) {
                Log.i(TAG, "RecibirDatosTasks: No hi ha connexió");
                consultaWebservice = false;
                // -1 is only a placeholder; consultaWebservice being false makes onPostExecute
                // ignore the number.
                return -1;
            } else {
                Log.i(TAG, "RecibirDatosTasks: Hi ha connexió");
                String idUsuario = SharedPreferences.getStoredIdUsuario(mContext);
                String passwordUsuario = SharedPreferences.getStoredPWDUsuario(mContext);
                SyncData syncData = new SyncData(idUsuario, passwordUsuario);
                int version = syncData.GetVersion();
                //comprovamos que podemos consultar con el WS
                if (version<1){
                    consultaWebservice = false;
                }
                return version;
            }
        }

        @Override
        protected void onPostExecute(Integer versio) {
            progressDialog.dismiss();
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            // On failure the stored version is left unchanged and the title goes back to the
            // installed version.
            if (!consultaWebservice) {
                dialog.setMessage(R.string.error_comprovar_version);
                mItem.setTitle("VERSIÓ " + mVersio);
            } else {
                //Tenemos la versión correcta
                if (versio == mVersio){
                    dialog.setMessage(R.string.aplicacion_actualizada);
                    SharedPreferences.setStoredVersion(mContext,versio);
                    mItem.setIcon(R.drawable.ic_info);
                    mItem.setTitle("VERSIÓ " + mVersio);
                }else{
                    // The server version is stored even when it differs, so onPrepareOptionsMenu
                    // keeps showing the alert. For example, installed 12 and server 13 stores 13
                    // and shows "VERSIÓ 13".
                    SharedPreferences.setStoredVersion(mContext,versio);
                    mItem.setIcon(R.drawable.ic_alert_triangle);
                    mItem.setTitle("VERSIÓ " + versio);
                    dialog.setMessage(R.string.nueva_version_disponible);
                }

            }
            dialog.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
    }

    /**
     * Keeps one adapter: the first call creates and attaches it, and later calls swap in the
     * current list and redraw every row.
     */
    public void updateUI() {
        if (mAdapter == null) {
            mAdapter = new AuditoriaAdapter(mAuditorias);
            mAuditoriaRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setAuditoriasAdapter(mAuditorias);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only receive and send tasks count; a running VersionTask is not recorded in the saved state.
     */
    private boolean isTaskRunning() {
        return (mRecibirDatosTasks != null && mRecibirDatosTasks.getStatus() == AsyncTask.Status.RUNNING)
                || (mEnviarDatosTasks != null && mEnviarDatosTasks.getStatus() == AsyncTask.Status.RUNNING);
    }

    // ADAPTADOR de lista que contiene las auditorias
    private class AuditoriaAdapter extends RecyclerView.Adapter<AuditoriaHolder> {

        /**
         * Holds the list it was given, not a copy, so reassigning mAuditorias has no effect until
         * setAuditoriasAdapter is called.
         */
        private List<Auditoria> mAuditoriasAdapter;

        public AuditoriaAdapter(List<Auditoria> auditorias) {
            mAuditoriasAdapter = auditorias;
        }

        @NonNull
        @Override
        public AuditoriaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View view = layoutInflater.inflate(R.layout.list_item_auditoria, parent, false);
            return new AuditoriaHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AuditoriaHolder holder, int position) {
            // RecyclerView asks only for positions below getItemCount, so position is always
            // within the list.
            Auditoria auditoria = mAuditoriasAdapter.get(position);
            holder.bindAuditoria(auditoria);
        }

        @Override
        public int getItemCount() {
            return mAuditoriasAdapter.size();
        }

        public void setAuditoriasAdapter(List<Auditoria> auditoriasAdapter) {
            mAuditoriasAdapter = auditoriasAdapter;
        }
    }

    // HOLDER de la lista de Auditorias para cargar cada elemento
    private class AuditoriaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mDescripcioTextView;
        public TextView mDataTextView;
        public TextView mClientTextView;
        public CheckBox mCheckBox;
        private Auditoria mAuditoria;

        public AuditoriaHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mDescripcioTextView = itemView.findViewById(R.id.list_item_auditoria_txt_descripcio);
            mDataTextView = itemView.findViewById(R.id.list_item_auditoria_txt_data);
            mClientTextView = itemView.findViewById(R.id.list_item_auditoria_txt_client);
            mCheckBox = itemView.findViewById(R.id.list_item_auditoria_checkbox);
            // The listener is attached once per holder and reads mAuditoria at click time, so it
            // acts on the audit most recently bound to this recycled row.
            mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox checkBox = (CheckBox) view;
                    Log.d(TAG, "onClick Finalizado: " + checkBox.isChecked());
                    //Guardo el estado en el objeto auditoria
                    AuditoriaLab auditoriaLab = AuditoriaLab.get(mContext);
                    // Re-reads the audit from storage so that only its realizada flag is changed
                    // and saved.
                    Auditoria auditoria = auditoriaLab.getAuditoria(mAuditoria.getIdAuditoria(), false);
                    auditoria.setRealizada(checkBox.isChecked());
                    auditoriaLab.updateAuditoria(auditoria);
                    //Guardo el estado en la tabla de respuesta, creándola si no existe.
                    RespuestaInforme respuesta = auditoriaLab.getRespuestaInformeSinFotos(mAuditoria.getIdAuditoria());
                    // On first use, an answer is created with the audit's ids and user fields so
                    // the report can later be sent with the other answers.
                    if (respuesta == null) {
                        //No habia respuesta
                        respuesta = new RespuestaInforme();
                        respuesta.setIdInforme(mAuditoria.getIdAuditoria());
                        respuesta.setIdPlantilla(mAuditoria.getIdPlantilla());
                        respuesta.setUsuarioNombre(mAuditoria.getUsuarioNombre());
                        respuesta.setUsuarioEmail(mAuditoria.getUsuarioEmail());
                        respuesta.setIdUsuario(mAuditoria.getIdUsuario());
                    }
                    // The state is kept both on the audit and on the answer; bindAuditoria prefers
                    // the answer's value when one exists.
                    respuesta.setFinalizado(checkBox.isChecked());
                    auditoriaLab.updateRespuestaInforme(respuesta);
                }
            });
        }

        public void bindAuditoria(Auditoria auditoria) {
            mAuditoria = auditoria;
            mDescripcioTextView.setText(Utilidades.setCapitalizedText(mAuditoria.getDescripcion()));
            mDataTextView.setText(mAuditoria.getFecha() + " " + mAuditoria.getHora());
            mClientTextView.setText(mAuditoria.getClienteNombre());
            // Runs a storage lookup for every bind, so scrolling re-reads each row's answer.
            RespuestaInforme respuesta = AuditoriaLab.get(mContext).getRespuestaInformeSinFotos(mAuditoria.getIdAuditoria());
            // Rows without an answer fall back to the audit's own realizada flag.
            if (respuesta == null) {
                //No hay respuesta leemos la auditoria
                mCheckBox.setChecked(mAuditoria.isRealizada());
            } else {
                //Si hay respuesta leemos el estado de la respuesta.
                mCheckBox.setChecked(respuesta.isFinalizado());
            }
        }

        @Override
        public void onClick(View view) {
            // The host decides how the selected audit's detail is shown.
            mCallbacks.onAuditoriaSelected(mAuditoria);
        }
    }
}
