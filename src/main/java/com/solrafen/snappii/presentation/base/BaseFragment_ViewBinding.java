/*
 * Binds BaseFragment's layoutRoot to the required layout_root view in the constructor, and clears
 * it in unbind.
 */
package com.solrafen.snappii.presentation.base;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mypreviewapp.R;

public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    BaseFragment target = this.target;
    // Nulling target makes a second unbind throw instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
  }
}
