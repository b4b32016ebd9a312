/*
 * Binds DownloadedCourseActivity's course-name TextView and chapter RecyclerView from its layout,
 * and clears both fields again on unbind. The one-argument constructor uses the window's decor
 * view as the root that is searched.
 */
package draveDor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jg.ted.R;

public class DownloadedCourseActivity_ViewBinding implements Unbinder {
  private DownloadedCourseActivity target;

  @UiThread
  public DownloadedCourseActivity_ViewBinding(DownloadedCourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadedCourseActivity_ViewBinding(DownloadedCourseActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.tvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'tvCourseName'", TextView.class);
    target.rvMain = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'rvMain'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedCourseActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCourseName = null;
    target.rvMain = null;
  }
}
