/*
 * Base fragment that inflates its layout once and reuses that view each time the fragment's view
 * is recreated, calling the subclass's initView only after the first inflate. Subclasses set
 * LayoutId, and may set fragmentName to record MobclickAgent page start and end on resume and
 * pause. Helpers show one replacing toast, set text on a child of the cached view and start an
 * activity.
 */
package bravaRo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import utils.SelectorInter;
import utils.ToastUtils;

public abstract class StatisticalBaseFragment extends Fragment {
    /**
     * -1 means no layout was set. onCreateView then shows a toast and falls back to the base
     * implementation.
     */
    protected int LayoutId = -1 ;
    protected View view;
    protected String fragmentName;
    Toast toast;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (LayoutId != -1){
            if(view == null){
                view = inflater.inflate(LayoutId,container,false);
                initView();
            }else{
                // A reused view may still be attached to the container from an earlier creation.
                // It is detached first, because adding a view that already has a parent throws.
                ViewGroup parent = (ViewGroup) view.getParent();
                if(parent!=null)
                    parent.removeView(view);
            }
        }else {
            ToastUtils.showString(getActivity(), " fragment LayoutId is null");
            return super.onCreateView(inflater,container,savedInstanceState);
        }
        return view;
    }
    protected abstract void initView();

    @Override
    public void onResume() {
        super.onResume();
        if(fragmentName!=null)
            MobclickAgent.onPageStart(fragmentName);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(fragmentName !=null)
            MobclickAgent.onPageEnd(fragmentName);
    }
    protected SelectorInter selectorInter;
    public void setSelectorInter(SelectorInter selectorInter){
        this.selectorInter =selectorInter;
    }
    public void showToast(final String message){
        Log.e("toast",""+message);
        // If the fragment is detached, getActivity is null and the message is only logged.
        final Activity activity = getActivity();
        if(activity!=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The earlier toast is cancelled, so rapid calls replace the message instead
                    // of queuing behind it.
                    if(toast!=null){
                        toast.cancel();
                        toast = Toast.makeText(getContext(),message, Toast.LENGTH_SHORT);
                    }else {
                        toast = Toast.makeText(getContext(), message,
                                Toast.LENGTH_SHORT);
                    }
                    toast.show();
                }
            });
        }

    }
    public void setTextString(int id,String text){
        // Needs onCreateView to have inflated view already. Ids that do not resolve to a TextView
        // are ignored.
        final View view = this.view.findViewById(id);
        if(view instanceof TextView){
            ((TextView)view).setText(text);
        }
    }
    public void gotoActivity(Class<?> c) {
        startActivity(new Intent(getContext(), c));
    }
}
