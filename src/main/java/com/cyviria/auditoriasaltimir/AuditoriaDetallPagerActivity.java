package com.cyviria.auditoriasaltimir;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cyviria.auditoriasaltimir.modelos.Auditoria;

/**
 * invoca el fragment AuditoriaDetallFragment.
 *
 */
public class AuditoriaDetallPagerActivity extends SingleFragmentActivity implements AuditoriaDetallFragment.Callbacks {
    /**
     * Extra key under which newIntent stores the Auditoria and createFragment reads it back.
     */
    public static final String EXTRA_AUDITORIA = "com.cyviria.auditoriasaltimir.AuditoriaDetallPagerActivity.auditoria";

    /**
     * Intent Metode
     * @param packageContext Contexte package
     * @param auditoria Intent de EXTRA_AUDITORIA
     * @return Intent
     */
    public static Intent newIntent(Context packageContext, Auditoria auditoria) {
        Intent intent = new Intent(packageContext, AuditoriaDetallPagerActivity.class);
        intent.putExtra(EXTRA_AUDITORIA, auditoria);
        return intent;
    }

    /**
     * Instansia de Fragment de AuditoriaDetallPagerFragment
     * @return Object Fragment.
     */
    @Override
    protected Fragment createFragment() {
        // The Auditoria from the intent only chooses the starting page; the pager loads the whole
        // list itself.
        Auditoria auditoria = (Auditoria) getIntent().getSerializableExtra(EXTRA_AUDITORIA);
        return AuditoriaDetallPagerFragment.newInstance(auditoria);
    }

    /**
     * Ivoca l'activity del informeListActivity
     * @param auditoria Intent
     */
    @Override
    public void onSelectedAuditoria(Auditoria auditoria) {
        // Only the audit id is passed on, not the whole object.
        Intent intent = InformeListActivity.newIntent(AuditoriaDetallPagerActivity.this,auditoria.getIdAuditoria());
        startActivity(intent);
    }

    /**
     * Ivoca l'activity del EnviarCorreoActivity
     * @param auditoria Intent
     */
    @Override
    public void onSendMessage(Auditoria auditoria) {
        // Started from the application context rather than the activity.
        Intent intent = EnviarCorreoActivity.newIntent(getApplicationContext(), auditoria);
        startActivity(intent);
    }

    /**
     * Left empty: this activity has no list to refresh when an audit changes.
     */
    @Override
    public void onAuditoriaUpdated(Auditoria auditoria) {
    }

}
