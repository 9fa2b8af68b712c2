/*
 * Ties the login screen's views to its fields and click handlers. bind looks up each view by id in
 * the source and casts it into the matching field of the target activity. For four of those views
 * it also installs a click listener that calls the activity's handler. unbind clears the same ten
 * fields.
 */
package com.misavo.jatxapp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup goes through findRequiredView, so a missing id fails the bind; the quoted text
    // names the field and method in that failure message.
    view = finder.findRequiredView(source, R.id.telno, "field 'telEidtText'");
    target.telEidtText = finder.castView(view, R.id.telno, "field 'telEidtText'");
    view = finder.findRequiredView(source, R.id.password, "field 'psdEditText'");
    target.psdEditText = finder.castView(view, R.id.password, "field 'psdEditText'");
    view = finder.findRequiredView(source, R.id.findpwd, "field 'findPwd' and method 'findpwd'");
    target.findPwd = finder.castView(view, R.id.findpwd, "field 'findPwd'");
    // The debouncing listener drops a rapid repeat click, so a quick double tap on this link calls
    // findpwd only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.findpwd();
      }
    });
    view = finder.findRequiredView(source, R.id.sub_btn, "field 'subButton' and method 'submit'");
    target.subButton = finder.castView(view, R.id.sub_btn, "field 'subButton'");
    // The listener is set on view while it still holds the button found just above. It must come
    // before view is reassigned to the next id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.verification_btn, "field 'checkView' and method 'timeDown'");
    target.checkView = finder.castView(view, R.id.verification_btn, "field 'checkView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeDown();
      }
    });
    view = finder.findRequiredView(source, R.id.setpassword, "field 'setpasswordTextView'");
    target.setpasswordTextView = finder.castView(view, R.id.setpassword, "field 'setpasswordTextView'");
    view = finder.findRequiredView(source, R.id.verification_code, "field 'verCodeEditText'");
    target.verCodeEditText = finder.castView(view, R.id.verification_code, "field 'verCodeEditText'");
    view = finder.findRequiredView(source, R.id.regist_btn, "field 'regBtn' and method 'regist'");
    target.regBtn = finder.castView(view, R.id.regist_btn, "field 'regBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.regist();
      }
    });
    view = finder.findRequiredView(source, R.id.password_layout, "field 'psdLayout'");
    target.psdLayout = finder.castView(view, R.id.password_layout, "field 'psdLayout'");
    view = finder.findRequiredView(source, R.id.regist_layout, "field 'resLayout'");
    target.resLayout = finder.castView(view, R.id.regist_layout, "field 'resLayout'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields leaves the activity holding no view references after unbind.
    target.telEidtText = null;
    target.psdEditText = null;
    target.findPwd = null;
    target.subButton = null;
    target.checkView = null;
    target.setpasswordTextView = null;
    target.verCodeEditText = null;
    target.regBtn = null;
    target.psdLayout = null;
    target.resLayout = null;
  }
}
