/*
 * Shows one Auditoria in a detail form and passes the form's two button actions back to the host
 * activity. The record travels in the fragment arguments: newInstance stores it, onCreate reads it
 * back, and onCreateView copies its fields into the labels. The host is reached through the
 * Callbacks interface, which is set in onAttach and cleared in onDetach.
 */
package com.cyviria.auditoriasaltimir;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyviria.auditoriasaltimir.modelos.Auditoria;

/**
 * Aquesta Classe carrega les toves del formulari de la auditoria seleciona des d'un llistat.
 *
 * Aquest fragment quadra amb la plantila fragment_auditoria_detall.
 */
public class AuditoriaDetallFragment extends Fragment {
    /**
     * The key is prefixed with the full class name so it cannot clash with other keys written into
     * the same arguments bundle.
     */
    private static final String ARG_AUDITORIA = "com.cyviria.auditoriasaltimir.AuditoriaDetallFragment.auditoria";
    private Auditoria mAuditoria;
    private TextView mTextViewDescripcion;
    private TextView mTextViewCliente;
    private TextView mTextViewEstablecimiento;
    private TextView mTextViewUsuarioNombre;
    private TextView mTextViewTelefono;
    private TextView mTextViewFecha;
    private TextView mTextViewTipoAuditoriaDescripcion;
    private Button mButtonIncio;
    private Button mButtonEnviarCorreo;
    private Callbacks mCallbacks;
    private Context mContext;


    /**
     * The host activity must implement this contract. The two buttons fire onSelectedAuditoria and
     * onSendMessage, and this class never calls onAuditoriaUpdated.
     */
    public interface Callbacks {
        void onAuditoriaUpdated(Auditoria auditoria);
        void onSelectedAuditoria(Auditoria auditoria);
        void onSendMessage(Auditoria auditoria);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement Callbacks, this cast fails with a ClassCastException, so
        // the fragment can only sit in activities such as AuditoriaListActivity or
        // AuditoriaDetallPagerActivity.
        mCallbacks = (Callbacks) context;
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity so the fragment does not hold it after leaving it.
        mCallbacks = null;
    }

    /**
     * Instansia una Classe de Auditoria
     */
    public static AuditoriaDetallFragment newInstance(Auditoria auditoria) {
        // Stores the record as a Serializable in the arguments, which the framework keeps when it
        // recreates the fragment. A fragment created without this method has null arguments, and
        // onCreate would then throw a NullPointerException.
        Bundle args = new Bundle();
        args.putSerializable(ARG_AUDITORIA, auditoria);

        AuditoriaDetallFragment fragment = new AuditoriaDetallFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Recupera la auditoria dels arguments del fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be read before onCreateView, which dereferences mAuditoria for every label.
        mAuditoria = (Auditoria) getArguments().getSerializable(ARG_AUDITORIA);
    }

    /**
     * Retorna el View carrega el formulari de la auditoria.
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_auditoria_detall, container, false);

        mTextViewDescripcion = view.findViewById(R.id.fragment_auditoria_detall_txt_descripcion);
        mTextViewDescripcion.setText(mAuditoria.getDescripcion());

        mTextViewCliente = view.findViewById(R.id.fragment_auditoria_detall_txt_cliente);
        mTextViewCliente.setText(mAuditoria.getClienteNombre());

        mTextViewEstablecimiento = view.findViewById(R.id.fragment_auditoria_detall_txt_establecimiento);
        mTextViewEstablecimiento.setText(mAuditoria.getEstablecimiento());

        mTextViewUsuarioNombre = view.findViewById(R.id.fragment_auditoria_detall_txt_usuario);
        mTextViewUsuarioNombre.setText(mAuditoria.getUsuarioNombre());

        mTextViewTelefono = view.findViewById(R.id.fragment_auditoria_detall_txt_telefon);
        mTextViewTelefono.setText(mAuditoria.getClienteTelefono());

        mTextViewFecha = view.findViewById(R.id.fragment_auditoria_detall_txt_fecha);
        // Date and time share one label, joined by a single space; a fecha "A" and a hora "B" show
        // as "A B".
        mTextViewFecha.setText(mAuditoria.getFecha() + " " + mAuditoria.getHora());

        mTextViewTipoAuditoriaDescripcion = view.findViewById(R.id.fragment_auditoria_detall_txt_plantilla);
        mTextViewTipoAuditoriaDescripcion.setText(mAuditoria.getPlantillaDescripcion());

        mButtonIncio = view.findViewById(R.id.fragment_auditoria_detall_btn_inicio);
        mButtonIncio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In both shown hosts, this opens the report list for this audit's id.
                mCallbacks.onSelectedAuditoria(mAuditoria);
            }
        });

        mButtonEnviarCorreo = view.findViewById(R.id.fragment_auditoria_detall_btn_enviar);
        mButtonEnviarCorreo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // AuditoriaListActivity either swaps EnviarCorreoFragment into its detail pane or
                // starts EnviarCorreoActivity, while AuditoriaDetallPagerActivity always starts
                // the activity.
                mCallbacks.onSendMessage(mAuditoria);
            }
        });

        return view;
    }
}
