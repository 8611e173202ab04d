package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The androidx Fragment under the short names the code overrides and calls. Each real lifecycle
 * callback runs the real one, then the short-named hook: q0 onCreate, u0 onCreateView,
 * k0 onActivityCreated, N0 onStart, G0 onPause, O0 onStop, v0 onDestroy, M0 onSaveInstanceState,
 * l0 onActivityResult. Calls: v getActivity, A getArguments, x1 setArguments, P getResources,
 * V getString, B the child fragment manager, J1 startActivityForResult.
 */
public class BaseFragment2 extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        q0(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return u0(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        k0(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        N0();
    }

    @Override
    public void onPause() {
        super.onPause();
        G0();
    }

    @Override
    public void onStop() {
        super.onStop();
        O0();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        v0();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        M0(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        l0(requestCode, resultCode, data);
    }

    public void q0(Bundle savedInstanceState) {
    }

    public View u0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void k0(Bundle savedInstanceState) {
    }

    public void N0() {
    }

    public void G0() {
    }

    public void O0() {
    }

    public void v0() {
    }

    public void M0(Bundle outState) {
    }

    public void l0(int requestCode, int resultCode, Intent data) {
    }

    public CompatActivity v() {
        return (CompatActivity) getActivity();
    }

    public Bundle A() {
        return getArguments();
    }

    public void x1(Bundle args) {
        setArguments(args);
    }

    public Resources P() {
        return getResources();
    }

    public String V(int resId) {
        return getString(resId);
    }

    public FragmentManager B() {
        return new FragmentManager(getChildFragmentManager());
    }

    public void J1(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
