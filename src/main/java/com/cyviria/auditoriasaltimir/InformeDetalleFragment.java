/*
 * Shows and edits one audit report area: its title, a rich-text incidents field, a list of
 * questions and a horizontal gallery of photos taken with the camera. onCreate builds an area
 * answer from the area's keys. updateUI rebuilds both adapters from the area's questions and the
 * photos stored by AuditoriaLab. Edits collect in memory through text watchers and the stepper
 * buttons, and onDetach writes them back to the lab. Taking a photo runs from the menu through a
 * permission check, a camera intent holding a FileProvider URI, and onActivityResult, which saves
 * the photo and marks the gallery as modified.
 */
package com.cyviria.auditoriasaltimir;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyviria.auditoriasaltimir.modelos.Auditoria;
import com.cyviria.auditoriasaltimir.modelos.InformeArea;
import com.cyviria.auditoriasaltimir.modelos.InformeConsulta;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInforme;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeArea;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeAreaFoto;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeConsulta;
import com.cyviria.auditoriasaltimir.utilidades.Utilidades;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InformeDetalleFragment extends Fragment {

    /**
     * Log tag used for lifecycle, missing-file and camera-launch messages.
     */
    private static final String TAG = "InformeDetalleFragment";
    /**
     * Bundle key under which newInstance stores the serialized area and onCreate reads it back.
     */
    private static final String ARG_INFORME = "com.cyviria.auditoriasaltimir.InformeDetalleFragment.informe";

    private Context mContext;
    private RecyclerView mRecyclerViewConsultas;
    private RecyclerView mRecyclerViewGallery;
    private ConsultaAdapter mAdapterConsulta;
    private GaleriaAdapter mAdapterImagen;
    private InformeArea mArea;
    private TextView mAreaTitulo;
    private EditText mIncidencias;
    /**
     * True when the first question's answer type is "enter"; it picks the integer-only row layout
     * and turns off the free-text answer field for every row.
     */
    private boolean mTipoConsultaEnter;
    /**
     * Photo whose file the camera is writing to; set after the capture intent starts and cleared
     * once onActivityResult has saved it.
     */
    private RespuestaInformeAreaFoto mCurrentFoto;
    /**
     * Request code that lets onActivityResult tell the camera result apart from other results.
     */
    private static final int REQUEST_PHOTO = 2;
    /**
     * Area answer keyed by the report, template, section and area ids; it holds the incidents text
     * and the list of stored photos.
     */
    private RespuestaInformeArea mRespuestaArea;
    /**
     * Set once a photo is saved in this view; onDetach then replaces the stored photo set with the
     * gallery's list.
     */
    private boolean mModificadesFotos;
    /**
     * Set when a gallery image is opened in the viewer, so onResume reloads the gallery from
     * storage on return.
     */
    private boolean deletedPhoto = false;

    /**
     * Request code passed to the permission request and matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 99;


    /**
     * The area goes in the arguments as a Serializable, so onCreate receives a deserialized copy
     * and edits to mArea touch that copy.
     */
    public static Fragment newInstance(InformeArea area) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_INFORME, area);
        Fragment fragment = new InformeDetalleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Reading the area needs arguments from newInstance; without them getArguments returns
        // null and this line throws.
        mArea = (InformeArea) getArguments().getSerializable(ARG_INFORME);
        // Needs at least one question: get(0) on an empty list throws IndexOutOfBoundsException.
        mTipoConsultaEnter = mArea.getConsultas().get(0).getTipoRespuesta().equals("enter");
        // Copies the four ids that identify this area, so the lab can look up and update the
        // matching stored answer and photos.
        mRespuestaArea = new RespuestaInformeArea();
        mRespuestaArea.setIdInforme(mArea.getIdInforme());
        mRespuestaArea.setIdPlantilla(mArea.getIdPlantilla());
        mRespuestaArea.setIdPlantillaApartado(mArea.getIdPlantillaApartado());
        mRespuestaArea.setIdPlantillaArea(mArea.getIdPlantillaArea());
        mRespuestaArea.setFotos(AuditoriaLab.get(mContext).getRespuestaAreaFotos(mRespuestaArea));
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading so that later resumes skip the reload until another
        // image is opened.
        if (deletedPhoto) {
            deletedPhoto = false;
            updateUI();
        }
    }

    /**
     * From API 24 (N) the flag-taking overload is used; older versions fall back to the
     * single-argument form that the newer one replaces.
     */
    public static Spanned fromHtml(String input) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return Html.fromHtml(input, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(input);
        }
    }

    /**
     * Turns edited text back into HTML; on API 24 and up each paragraph line is written as its own
     * block.
     */
    public static String toHtml(Spanned text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
        } else {
            return Html.toHtml(text);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_informe_detall, container, false);
        // Resets the photo-change flag each time the view is created, so only photos taken in this
        // view cause a rewrite in onDetach.
        mModificadesFotos = false;

        mAreaTitulo = v.findViewById(R.id.fragment_informe_detall_area);
        mAreaTitulo.setText(mArea.getDescripcion());

        mIncidencias = v.findViewById(R.id.fragment_informe_detall_incidencias);
        // A null incidents value is shown as empty text, since fromHtml needs a string.
        String incidenciasHtml = (mArea.getIncidencias() == null) ? "" : mArea.getIncidencias();
        mIncidencias.setText(fromHtml(incidenciasHtml));
        // The watcher is added after setText, so loading the saved text does not fire it.
        mIncidencias.addTextChangedListener(new IncidenciaTextWatcher());

        mRecyclerViewConsultas = v.findViewById(R.id.fragment_informe_detall_recyclerview);
        mRecyclerViewConsultas.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerViewGallery = v.findViewById(R.id.fragment_informe_gallery_recyclerview);
        // The gallery scrolls horizontally, from left to right.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewGallery.setLayoutManager(horizontalLayoutManager);

        // Adapters are built only after both RecyclerViews have their layout managers.
        updateUI();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG,"onDetach");
        // Incidents are saved as HTML here, replacing the plain text the incidents watcher stored
        // while typing.
        mRespuestaArea.setIncidencias(toHtml(mIncidencias.getText()));
        List<InformeConsulta> consultas = mAdapterConsulta.getConsultas();
        List<RespuestaInformeAreaFoto> fotos = mAdapterImagen.getFotos();
        AuditoriaLab lab = AuditoriaLab.get(mContext);
        // The area answer is saved first, then its incidents are copied back to mArea so the area
        // object shows the saved HTML.
        lab.updateRespuestaInformeArea(mRespuestaArea);
        mArea.setIncidencias(mRespuestaArea.getIncidencias());
        for (InformeConsulta consulta : consultas ){
            // Only questions whose modified flag was set by a watcher get an answer row written.
            if (consulta.hasModified()){
                RespuestaInformeConsulta respuesta = new RespuestaInformeConsulta();
                respuesta.setIdInforme(consulta.getIdInforme());
                respuesta.setIdPlantilla(consulta.getIdPlantilla());
                respuesta.setIdPlantillaApartado(consulta.getIdPlantillaApartado());
                respuesta.setIdPlantillaArea(consulta.getIdPlantillaArea());
                respuesta.setIdPlantillaConsulta(consulta.getIdPlantillaConsulta());
                respuesta.setRespuesta(consulta.getRespuesta());
                respuesta.setValor(consulta.getValor());
                respuesta.setTipoRespuesta(consulta.getTipoRespuesta());
                lab.updateRespuestaInformeConsulta(respuesta);
            }
        }
        // The stored photos for the area are deleted and the gallery list is added back, so the
        // stored set ends up matching the gallery list.
        if (mModificadesFotos) {
            lab.deleteRespuestaInformeAreaFotos(mRespuestaArea);
            for (RespuestaInformeAreaFoto foto: fotos) {
                lab.addRespuestaInformeAreaFoto(foto);
            }
        }
        // Empty adapters replace the filled ones, so the RecyclerViews no longer reference the
        // area's lists after the fragment is detached.
        mAdapterConsulta = new ConsultaAdapter(new ArrayList<>());
        mRecyclerViewConsultas.setAdapter(mAdapterConsulta);
        mAdapterImagen = new GaleriaAdapter(new ArrayList<>());
        mRecyclerViewGallery.setAdapter(mAdapterImagen);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Assumes the photo action is the first item in the inflated menu.
        MenuItem itemPhoto = menu.getItem(0);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Only when some app can handle the capture intent is the photo item enabled; otherwise
        // its icon is dimmed to alpha 130 of 255.
        boolean canTakePhoto = captureIntent.resolveActivity(mContext.getPackageManager()) != null;
        if (!canTakePhoto){
            itemPhoto.setEnabled(canTakePhoto);
            itemPhoto.getIcon().setAlpha(130);
        } else {
            itemPhoto.setEnabled(canTakePhoto);
            itemPhoto.getIcon().setAlpha(255);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_informe_detall, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.fragment_informe_detall_menu_done:
                finalizarInforme();
                break;
            case R.id.fragment_informe_detall_menu_fer_foto:
                // The camera starts only if storage write permission is already held; otherwise
                // the permission is requested and the user must tap again after granting it.
                if (checkWritePermission()) {
                    newIntentPhoto();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Handled items still return the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    private void updateUI() {
        // A new adapter is built over mArea's own question list, so watcher edits change mArea's
        // question objects directly.
        mAdapterConsulta = new ConsultaAdapter(mArea.getConsultas());
        mRecyclerViewConsultas.setAdapter(mAdapterConsulta);
        // Photos are read again from the lab each time, so a newly taken photo or one removed in
        // the viewer shows up here.
        mRespuestaArea.setFotos(AuditoriaLab.get(mContext).getRespuestaAreaFotos(mRespuestaArea));
        mAdapterImagen = new GaleriaAdapter(mRespuestaArea.getFotos());
        mRecyclerViewGallery.setAdapter(mAdapterImagen);
    }

    private void finalizarInforme() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.finalizar_informe_dialog_mensaje)
                .setTitle(R.string.finalizar_informe_dialog_titulo);
        builder.setPositiveButton(R.string.finalizar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // On confirm, marks the audit as done and the report answer as finished, then
                // opens the audit list for that audit.
                AuditoriaLab lab = AuditoriaLab.get(mContext);
                Auditoria auditoria = lab.getAuditoria(mArea.getIdInforme(), false);
                auditoria.setRealizada(true);
                lab.updateAuditoria(auditoria);
                // Loads the report answer without photos, since only its finished flag is changed
                // before saving.
                RespuestaInforme informe = lab.getRespuestaInformeSinFotos(auditoria.getIdAuditoria());
                informe.setFinalizado(true);
                lab.updateRespuestaInforme(informe);
                Intent i = AuditoriaListActivity.startActivity(mContext, auditoria);
                startActivity(i);
            }
        });
        builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });
        builder.create().show();
    }

    /**
     * Below API 23 (M) permissions are granted at install time, so this returns true at once.
     */
    public boolean checkWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_STORAGE);

                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                }
                // Returns false while the request is pending; the result comes in
                // onRequestPermissionsResult.
                return false;
            } else {
                return true;
            }
        }
        return true; // true si es < 23
    }

    private void newIntentPhoto() {
        try {
            // Checks again that a camera app exists, because the menu state may be out of date.
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            boolean canTakePhoto = captureIntent.resolveActivity(mContext.getPackageManager()) != null;
            if (canTakePhoto) {
                RespuestaInformeAreaFoto foto = new RespuestaInformeAreaFoto();
                foto.setIdInforme(mArea.getIdInforme());
                foto.setIdPlantilla(mArea.getIdPlantilla());
                foto.setIdPlantillaApartado(mArea.getIdPlantillaApartado());
                foto.setIdPlantillaArea(mArea.getIdPlantillaArea());
                // The new photo takes the next free per-area id, which Utilidades.getPhotoFile may
                // use to build the file.
                foto.setIdPlantillaAreaFoto(nextIdFoto());
                File photoFile = Utilidades.getPhotoFile(mContext, foto);
                foto.setPath(photoFile.getAbsolutePath());
                // The camera app gets a content URI from FileProvider, using this authority,
                // instead of a raw path; the authority has to match the provider declared for the
                // app.
                Uri uri = FileProvider.getUriForFile(mContext,
                        "com.cyviria.auditoriasaltimir", photoFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(captureIntent, REQUEST_PHOTO);
                // Kept so onActivityResult knows which photo to save; the path was set earlier
                // because the image is written there.
                mCurrentFoto = foto;
            }
        } catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE: {
                // An empty results array means the request was cancelled and is treated as a
                // denial, which shows a toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
                } else {
                    Toast.makeText(getContext(), getString(R.string.permiso_denegado),
                            Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // The photo is saved only on RESULT_OK with a pending photo; a cancelled capture
                // leaves no record.
                if (mCurrentFoto != null) {
                    AuditoriaLab.get(mContext).addRespuestaInformeAreaFoto(mCurrentFoto);
                    mCurrentFoto = null;
                    mModificadesFotos = true;
                }
            }
            // The gallery is reloaded after any camera result, including a cancel.
            updateUI();
        }
    }

    /**
     * Returns one more than the highest stored photo id, with a floor of 1: no photos gives 1, ids
     * {1} give 2, and ids {1, 3} give 4.
     */
    private int nextIdFoto() {
        List<RespuestaInformeAreaFoto> fotos = mRespuestaArea.getFotos();
        if (fotos.size() < 1) return 1;
        int highestId = 1;
        for (RespuestaInformeAreaFoto foto : fotos) {
            if (foto.getIdPlantillaAreaFoto() > highestId) highestId = foto.getIdPlantillaAreaFoto();
        }
        return (highestId + 1);
    }

    /**
     * Lists the area's photos; it keeps the list it was given, and onDetach reads that list back
     * through getFotos.
     */
    private class GaleriaAdapter extends RecyclerView.Adapter<GaleriaHolder> {
        private List<RespuestaInformeAreaFoto> mInformeAreaFoto;

        /**
         * Keeps a reference to the list and does not copy it.
         */
        public GaleriaAdapter(List<RespuestaInformeAreaFoto> informeAreaFoto) {
            mInformeAreaFoto = informeAreaFoto;
        }

        public List<RespuestaInformeAreaFoto> getFotos() {
            return mInformeAreaFoto;
        }

        @Override
        public GaleriaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.list_item_imagen, parent, false);
            return new GaleriaHolder(view);
        }

        @Override
        public void onBindViewHolder(GaleriaHolder holder, int position) {
            // Binding sets which photo the holder opens when the item is clicked.
            holder.bindImagen(mInformeAreaFoto.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mInformeAreaFoto.size();
        }
    }

    /**
     * One gallery cell; it loads the photo's file with Picasso and opens it full screen when
     * tapped.
     */
    private class GaleriaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mImageViewFoto;
        RespuestaInformeAreaFoto mRespuestaInformeAreaFoto;

        public void bindImagen(RespuestaInformeAreaFoto foto, int position) {
            mRespuestaInformeAreaFoto = foto;
            // Only existing files are loaded; a missing file is logged and the cell is cleared, so a
            // recycled view shows no other photo.
            File archivo = new File(foto.getPath());
            if (archivo.exists()) {
                Picasso.with(mContext)
                        .load("file://" + foto.getPath())
                        .config(Bitmap.Config.ARGB_8888)
                        .fit()
                        .centerInside()
                        .into(mImageViewFoto);
            } else {
                Log.e(TAG, "no existe fichero");
                Picasso.with(mContext).cancelRequest(mImageViewFoto);
                mImageViewFoto.setImageDrawable(null);
            }
        }

        public GaleriaHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mImageViewFoto = itemView.findViewById(R.id.list_item_imagen_imageview);
        }

        @Override
        public void onClick(View v) {
            // Sets the reload flag before opening the viewer so the gallery is rebuilt in onResume
            // after the user returns.
            Intent intent = ImageViewActivity.newIntent(mContext, mRespuestaInformeAreaFoto);
            deletedPhoto = true;
            startActivity(intent);
        }
    }

    /**
     * Adapter over the area's questions; the watchers write changes straight into the same list
     * objects.
     */
    private class ConsultaAdapter extends RecyclerView.Adapter<ConsultaHolder> {
        private List<InformeConsulta> mConsultas;

        public ConsultaAdapter(List<InformeConsulta> consultas) {
            mConsultas = consultas;
        }

        public List<InformeConsulta> getConsultas() {
            return mConsultas;
        }

        @Override
        public ConsultaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View view;
            // The row layout depends on the fragment-wide answer type, so all rows share one
            // layout type.
            if (mTipoConsultaEnter) {
                view = layoutInflater.inflate(R.layout.list_item_consulta_entero, parent, false);
            } else {
                view = layoutInflater.inflate(R.layout.list_item_consulta_string, parent, false);
            }
            // Each holder gets its own watchers, which are moved to the bound row's index whenever
            // the holder is reused.
            ConsultaHolder holder = new ConsultaHolder(view, new ValorTextWatcher(), new RespuestaTextWatcher());
            holder.setTextWatcher();
            return holder;
        }

        @Override
        public void onBindViewHolder(ConsultaHolder holder, int position) {
            holder.bindConsulta(mConsultas.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mConsultas.size();
        }


        public class ValorTextWatcher implements TextWatcher {
            /**
             * Index into mConsultas of the row this watcher currently serves; bindConsulta updates
             * it.
             */
            private int position;

            public ValorTextWatcher() {
            }

            public void updatePosition(int position) {
                this.position = position;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            /**
             * Parses the value field as an integer and flags the question only when the number
             * differs, so rebinding a row with the same value leaves it unmodified.
             */
            @Override
            public void afterTextChanged(Editable editable) {
                String texto = editable.toString();
                // The field is expected to hold a whole number, as set by bindConsulta and the
                // stepper buttons.
                int entero = Integer.parseInt(texto);
                InformeConsulta consulta = mConsultas.get(position);
                if (entero != consulta.getValor()) {
                    mConsultas.get(position).setValor(entero);
                    mConsultas.get(position).setModified(true);
                }
            }
        }

        /**
         * Copies free-text answers into the question at the watcher's current index.
         */
        public class RespuestaTextWatcher implements TextWatcher {
            private int position;

            public RespuestaTextWatcher() {
            }

            public void updatePosition(int position) {
                this.position = position;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            /**
             * Every text change, including one from setText, stores the text and flags the
             * question as modified.
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String texto = s.toString();
                mConsultas.get(position).setRespuesta(texto);
                mConsultas.get(position).setModified(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        }
    }

    /**
     * Question row: a description, an integer value moved up and down with two buttons, and,
     * unless the type is "enter", a free-text answer.
     */
    private class ConsultaHolder extends RecyclerView.ViewHolder {
        private TextView mConsultaDescripcion;
        private TextView mValor;
        private EditText mRespuesta;
        private ImageButton mButtonLeft, mButtonRight;
        private ConsultaAdapter.ValorTextWatcher mValorTextWatcher;
        private ConsultaAdapter.RespuestaTextWatcher mRespuestaTextWatcher;

        /**
         * Each watcher's index is updated before its setText, so the change that setText fires is
         * applied to this question and not the row it held before.
         */
        public void bindConsulta(InformeConsulta consulta, int position) {
            mConsultaDescripcion.setText(consulta.getDescripcion());
            mValorTextWatcher.updatePosition(position);
            // The int is concatenated with an empty string to give the text the value watcher
            // parses back.
            mValor.setText(consulta.getValor() + "");
            if (!mTipoConsultaEnter) {
                mRespuestaTextWatcher.updatePosition(position);
                mRespuesta.setText(consulta.getRespuesta());
            }
        }

        /**
         * Called once by the adapter after the holder is built, so the value watcher is attached a
         * single time.
         */
        public void setTextWatcher() {
            mValor.addTextChangedListener(mValorTextWatcher);
            if (!mTipoConsultaEnter) {
                mRespuesta.addTextChangedListener(mRespuestaTextWatcher);
            }
        }

        public ConsultaHolder(View itemView, ConsultaAdapter.ValorTextWatcher valorTextWatcher, ConsultaAdapter.RespuestaTextWatcher respuestaTextWatcher) {
            super(itemView);
            mValorTextWatcher = valorTextWatcher;
            mRespuestaTextWatcher = respuestaTextWatcher;
            mConsultaDescripcion = itemView.findViewById(R.id.list_item_consulta_descripcion);
            mValor = itemView.findViewById(R.id.list_item_consulta_valor);
            mButtonLeft = itemView.findViewById(R.id.list_item_consulta_left);
            mButtonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The left button lowers the value by one with a floor of 0, e.g. 3 becomes 2
                    // and 0 stays 0; the new text fires the value watcher.
                    int valor = Integer.parseInt(mValor.getText().toString());
                    if (valor > 0) {
                        String nuevo = String.valueOf(--valor);
                        mValor.setText(nuevo);
                    }
                }
            });
            mButtonRight = itemView.findViewById(R.id.list_item_consulta_right);
            mButtonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int valor = Integer.parseInt(mValor.getText().toString());
                    // The right button raises the value by one with a ceiling of 5, e.g. 4 becomes
                    // 5 and 5 stays 5.
                    if (valor < 5) {
                        String nuevo = String.valueOf(++valor);
                        mValor.setText(nuevo);
                    }
                }
            });
            // The answer field is looked up only when the layout has one, which is the non-"enter"
            // layout.
            if (!mTipoConsultaEnter) {
                mRespuesta = itemView.findViewById(R.id.list_item_consulta_string_respuesta);
                mRespuesta.addTextChangedListener(mRespuestaTextWatcher);
            }
        }
    }

    /**
     * Keeps the area's incidents text up to date while the user types.
     */
    public class IncidenciaTextWatcher implements TextWatcher {
        public IncidenciaTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Stores the plain text from the editor; onDetach later replaces it with the HTML form
            // before saving.
            String texto = editable.toString();
            mRespuestaArea.setIncidencias(texto);
        }
    }
}
