/*
 * Hosts the report list for one audit and opens the detail of an area the list reports as tapped.
 * The audit id travels as an intent extra into the list fragment. On each selection the activity
 * first saves a new RespuestaInforme built from the area and its audit. It then shows
 * InformeDetalleFragment, either in place of the list or beside it, depending on whether the
 * layout has a detail container.
 */
package com.cyviria.auditoriasaltimir;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cyviria.auditoriasaltimir.modelos.Auditoria;
import com.cyviria.auditoriasaltimir.modelos.InformeArea;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInforme;

public class InformeListActivity extends SingleFragmentActivity
    implements InformeListFragment.Callbacks {

    public static final String EXTRA_AUDITORIA_ID =
        "com.cyviria.auditoriasaltimir.InformeListActivity.auditoria_id";

    @Override
    protected Fragment createFragment() {
        // The id was stored as an int and comes back boxed as an Integer, so an intent started
        // without this extra gives null and the unboxing cast throws.
        return InformeListFragment.newInstance((Integer)
            getIntent().getSerializableExtra(EXTRA_AUDITORIA_ID));
    }

    public static Intent newIntent(Context packageContext, int auditoriaId) {
        Intent intent = new Intent(packageContext, InformeListActivity.class);
        intent.putExtra(EXTRA_AUDITORIA_ID, auditoriaId);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        // The master-detail layout decides the mode: onAreaSelected checks for
        // detail_fragment_container to tell the two-pane case from the single-pane one.
        return R.layout.activity_masterdetail;
    }

    @Override
    public void onAreaSelected(InformeArea informeArea) {
        // With a single pane, the detail replaces the list in fragment_container and goes on the
        // back stack, so Back returns to the list.
        if(findViewById(R.id.detail_fragment_container) == null) {
            RespuestaInforme respuestaInforme = new RespuestaInforme();
            respuestaInforme.setIdInforme(informeArea.getIdInforme());
            respuestaInforme.setIdPlantilla(informeArea.getIdPlantilla());

            // The audit is looked up with the area's report id, and its user fields and finished
            // flag are copied so the saved answer record carries them.
            Auditoria auditoria = AuditoriaLab.get(getApplicationContext())
                .getAuditoria(informeArea.getIdInforme(), false);
            respuestaInforme.setIdUsuario(auditoria.getIdUsuario());
            respuestaInforme.setUsuarioEmail(auditoria.getUsuarioEmail());
            respuestaInforme.setUsuarioNombre(auditoria.getUsuarioNombre());
            respuestaInforme.setFinalizado(auditoria.isRealizada());

            AuditoriaLab.get(getApplicationContext()).addRespuestaInforme(respuestaInforme);

            Fragment newDetail = InformeDetalleFragment
                .newInstance(informeArea);
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, newDetail)
                .addToBackStack(null)
                .commit();
        } else {
            // With two panes, the same answer record is saved, then the detail replaces only the
            // detail container with no back-stack entry, so the list stays on screen.
            RespuestaInforme respuestaInforme = new RespuestaInforme();
            respuestaInforme.setIdInforme(informeArea.getIdInforme());
            respuestaInforme.setIdPlantilla(informeArea.getIdPlantilla());

            Auditoria auditoria = AuditoriaLab.get(getApplicationContext())
                .getAuditoria(informeArea.getIdInforme(), false);
            respuestaInforme.setIdUsuario(auditoria.getIdUsuario());
            respuestaInforme.setUsuarioEmail(auditoria.getUsuarioEmail());
            respuestaInforme.setUsuarioNombre(auditoria.getUsuarioNombre());
            respuestaInforme.setFinalizado(auditoria.isRealizada());

            AuditoriaLab.get(getApplicationContext()).addRespuestaInforme(respuestaInforme);

            Fragment newDetail = InformeDetalleFragment
                .newInstance(informeArea);
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.detail_fragment_container, newDetail)
                .commit();
        }
    }
}
