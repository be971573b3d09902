package com.cyviria.auditoriasaltimir;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyviria.auditoriasaltimir.modelos.Auditoria;
import com.cyviria.auditoriasaltimir.utilidades.SharedPreferences;

/**
 * Recupera el seguent parameres de la activity amb un objecte Auditoria
 * Invoca els Fragments:
 *      AuditoriaListFragment
 *      AuditoriaDetallFragment
 *      LoginFragment
 */

public class AuditoriaListActivity extends SingleFragmentActivity implements AuditoriaListFragment.Callbacks, AuditoriaDetallFragment.Callbacks{
    /**
     * Extra key used by startActivity(Context, Auditoria) and read in createFragment.
     */
    private static final String ID_AUDITORIA = "com.cyviria.auditoriasaltimir.AuditoriaListActivity.idauditoria";


    /**
     * Layout depen del sisema de login si es esta fent servir l'acces per url invoca el LoginFragment altatime invoca la plantilla amb dos Fragments activity_masterdetail
     * @return
     */
    @Override
    protected int getLayoutResId() {
        // An empty stored email means no login by email, that is access through a URL, so the
        // single-container layout is used.
        if (SharedPreferences.getStoredEmailUsuario(getApplicationContext()).isEmpty()){
            return R.layout.activity_fragment; // usat per l'acces per url
        }
        return R.layout.activity_masterdetail;
    }

    /**
     * Metode per instatiar el layout del Fragment o punsar als diferents fragment en funcio del tipus del login.
     * @return
     */
    @Override
    protected Fragment createFragment() {
        // This is only present when the activity was started through startActivity(Context,
        // Auditoria); when it is null, only the list or login fragment is created.
        Auditoria auditoria = (Auditoria) getIntent().getSerializableExtra(ID_AUDITORIA);
        if (null != auditoria) {
            // si el fragmet detall_fragment_container no esta inicialitzat invoca l'activator del poger( tipus Fragment)
            if (findViewById(R.id.detail_fragment_container) == null) {
                Intent intent = AuditoriaDetallPagerActivity.newIntent(AuditoriaListActivity.this, auditoria);
                startActivity(intent);
            } else {
            // altament invoca l'activator del AuditoriaDetallFragment
                Fragment newDetail = AuditoriaDetallFragment.newInstance(auditoria);
                FragmentManager fm = getSupportFragmentManager();
                fm.beginTransaction().replace(R.id.detail_fragment_container, newDetail).commit();
            }
        }

        // The same email check as getLayoutResId, so the login fragment always goes with the
        // single-container layout.
        if (SharedPreferences.getStoredEmailUsuario(getApplicationContext()).isEmpty()) {
            return new LoginFragment();
        }
        return new AuditoriaListFragment();
    }

    /**
     * Metode callback quan seleci una auditoria del llistat.
     *
     * El metode pot engegar el AuditoriaDetallPagerActivity ( AuditoriaDetallPagerFragment) o AuditoriaDetallFragment.
     *
     * @param auditoria
     */
    @Override
    public void onAuditoriaSelected(Auditoria auditoria) {
        // Without a detail container (single pane), the detail opens as its own pager activity;
        // otherwise it replaces the right-hand pane.
        if (findViewById(R.id.detail_fragment_container) == null) {
            Intent intent = AuditoriaDetallPagerActivity.newIntent(AuditoriaListActivity.this, auditoria);
            startActivity(intent);
        } else {
            Fragment newDetail = AuditoriaDetallFragment.newInstance(auditoria);
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.detail_fragment_container, newDetail).commit();
        }
    }

    /**
     * Metode callback quan es prem de bonto enviar correu.
     *
     * @param auditoria
     */

    @Override
    public void onSendMessage(Auditoria auditoria) {
        // Uses the same single-pane versus two-pane choice as onAuditoriaSelected.
        if (findViewById(R.id.detail_fragment_container) == null) {
            Intent intent = EnviarCorreoActivity.newIntent(getApplicationContext(), auditoria);
            startActivity(intent);
        } else {
            Fragment fragment = EnviarCorreoFragment.newInstance(auditoria);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.detail_fragment_container, fragment).commit();
        }
    }

    /**
     * Neteja el detall
     */
    @Override
    public void clearDetail() {
        // In single-pane mode there is no detail pane, so there is nothing to remove.
        if (findViewById(R.id.detail_fragment_container) == null) {
        } else {
            FragmentManager fm = getSupportFragmentManager();
            Fragment oldDetail = fm.findFragmentById(R.id.detail_fragment_container);
            if (oldDetail != null) {
                fm.beginTransaction().remove(oldDetail).commit();
            }
        }
    }

    /**
     * Actualitza el llistat d'auditories del fragment principal.
     *
     * @param auditoria
     */
    @Override
    public void onAuditoriaUpdated(Auditoria auditoria) {
        // Assumes fragment_container holds an AuditoriaListFragment; with LoginFragment there the
        // cast fails, and with no fragment updateUI throws.
        AuditoriaListFragment listFragment = (AuditoriaListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        listFragment.updateUI();
    }

    /**
     *  Invoca l'activity del llistat de informe "InformeListActivity" a traves d'un intent.
     *
     *  @param auditoria
     */
    @Override
    public void onSelectedAuditoria(Auditoria auditoria) {
        Intent intent = InformeListActivity.newIntent(AuditoriaListActivity.this, auditoria.getIdAuditoria());
        startActivity(intent);
    }

    /**
     *  Invoca l'activity actual per el intent.
     *
     *  @param context
     *  @return
     */


    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, AuditoriaListActivity.class);
        // CLEAR_TOP brings back an existing instance of this activity and closes those above it;
        // NEW_TASK lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     *  Crear instancia de l'activity que invoca el AuditoriaListActivity (invoca l'estartActivity) al el intent incerta un objecte Auditoria.
     *
     *  @param context
     *  @param auditoria
     */
    public static Intent startActivity(Context context, Auditoria auditoria) {
        Intent intent = new Intent(context, AuditoriaListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ID_AUDITORIA, auditoria);
        return intent;
    }
}
