/*
 * Wires BindPhoneNumActivity's annotated fields and click methods to views found under a source
 * view, and clears them again on unbind. The one-argument constructor uses the window's decor view
 * as the source. The two-argument constructor looks up each required view, casting it where the
 * field has a narrower type, and attaches debounced listeners that forward to onViewClickeSend and
 * onViewClicked. The two clickable views are kept in their own fields so unbind can detach their
 * listeners. unbind may run once; a second call throws IllegalStateException.
 */
package login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jg.ted.R;

import customView.ClearEditText;
import customView.PassWordEditText;

public class BindPhoneNumActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it as the marker that bindings are already cleared.
   */
  private BindPhoneNumActivity target;

  /**
   * The send-code view, kept so unbind can remove its click listener.
   */
  private View view2131755268;

  /**
   * The bind button view, kept for the same reason.
   */
  private View view2131755272;

  @UiThread
  public BindPhoneNumActivity_ViewBinding(BindPhoneNumActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneNumActivity_ViewBinding(final BindPhoneNumActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type raises an error that names the quoted field.
    target.etRegisterPhone = Utils.findRequiredViewAsType(source, R.id.et_register_phone, "field 'etRegisterPhone'", ClearEditText.class);
    target.etRegisterCode = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'etRegisterCode'", ClearEditText.class);
    // Looked up once, then both cast into the field and stored for listener removal, because it
    // carries a field and a click method.
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tv_send_code' and method 'onViewClickeSend'");
    target.tv_send_code = Utils.castView(view, R.id.tv_send_code, "field 'tv_send_code'", TextView.class);
    view2131755268 = view;
    // The debouncing listener collapses rapid repeat clicks into one call, so a double tap does
    // not send two SMS requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickeSend();
      }
    });
    target.llRegisterCode = Utils.findRequiredViewAsType(source, R.id.ll_register_code, "field 'llRegisterCode'", LinearLayout.class);
    target.vLineCode = Utils.findRequiredView(source, R.id.v_line_code, "field 'vLineCode'");
    target.etPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'etPsw'", PassWordEditText.class);
    target.vLinePsw = Utils.findRequiredView(source, R.id.v_line_psw, "field 'vLinePsw'");
    view = Utils.findRequiredView(source, R.id.bt_bind, "field 'btBind' and method 'onViewClicked'");
    target.btBind = Utils.castView(view, R.id.bt_bind, "field 'btBind'", Button.class);
    view2131755272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneNumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails the null check above.
    this.target = null;

    target.etRegisterPhone = null;
    target.etRegisterCode = null;
    target.tv_send_code = null;
    target.llRegisterCode = null;
    target.vLineCode = null;
    target.etPsw = null;
    target.vLinePsw = null;
    target.btBind = null;

    // Removing the listeners stops the views from calling back into a target whose fields are now
    // null.
    view2131755268.setOnClickListener(null);
    view2131755268 = null;
    view2131755272.setOnClickListener(null);
    view2131755272 = null;
  }
}
