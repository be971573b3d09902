/*
 * Pages through the current user's audits with one AuditoriaDetallFragment per audit, opening at
 * the audit passed to newInstance. onCreate takes the chosen record from the arguments.
 * onCreateView then loads the full list from AuditoriaLab and wires it into a ViewPager.
 */
package com.cyviria.auditoriasaltimir;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyviria.auditoriasaltimir.modelos.Auditoria;
import com.cyviria.auditoriasaltimir.utilidades.SharedPreferences;

import java.util.List;

public class AuditoriaDetallPagerFragment extends Fragment {
    private static final String ARG_AUDITORIA = "com.cyviria.auditoriasaltimir.AuditoriaDetallPagerFragment.auditoria";
    private Auditoria mAuditoria;
    private List<Auditoria> mAuditorias;
    private ViewPager mViewPager;
    private Context mContext;

    public AuditoriaDetallPagerFragment() {

    }

    public static AuditoriaDetallPagerFragment newInstance(Auditoria auditoria) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_AUDITORIA, auditoria);

        AuditoriaDetallPagerFragment fragment = new AuditoriaDetallPagerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuditoria = (Auditoria) getArguments().getSerializable(ARG_AUDITORIA);
        // Keeps the host activity, which is later cast to FragmentActivity for its fragment
        // manager, so the host must be one.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_auditoria_detall_pager, container, false);
        mViewPager = view.findViewById(R.id.activity_auditoria_detall_pager_view_pager);

        // The list is filled before the adapter is set because getItem and getCount both read this
        // field.
        mAuditorias = AuditoriaLab.get(mContext).getAuditorias(SharedPreferences.getStoredIdUsuario(mContext), false);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(((FragmentActivity) mContext).getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Auditoria auditoria = mAuditorias.get(position);
                return AuditoriaDetallFragment.newInstance(auditoria);
            }
            @Override
            public int getCount() {
                return mAuditorias.size();
            }
        });

        // Finds the page of the passed audit by id. With ids 5, 8 and 9 and a chosen id of 8, the
        // pager moves to position 1. With no match it stays on the first page, and with repeated
        // ids the last match wins.
        for (int i = 0; i < mAuditorias.size(); i++) {
            if (mAuditorias.get(i).getIdAuditoria() == mAuditoria.getIdAuditoria()) {
                mViewPager.setCurrentItem(i);
            }
        }

        return view;
    }
}
