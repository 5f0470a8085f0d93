/*
 * Looks up each view field of the activity by id under a source view, checks its type and assigns
 * it. Taps on the time field and the save button go through debounced listeners to onTimeClicked
 * and onSaveClicked. unbind nulls all those fields and removes both listeners; it works once and
 * throws on a second call. A missing id or wrong view type fails while binding, so the layout must
 * hold all fourteen views.
 */
package com.zenvora.decoratioprocess.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chen.library.views.TitleLayout;
import com.zenvora.decoratioprocess.R;

public class PublishEventActivity_ViewBinding implements Unbinder {
  private PublishEventActivity target;

  private View view2131231070;

  private View view2131230988;

  @UiThread
  public PublishEventActivity_ViewBinding(PublishEventActivity target) {
    // Uses the window's decor view as the source, so it must run after setContentView, as onCreate
    // does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishEventActivity_ViewBinding(final PublishEventActivity target, View source) {
    this.target = target;

    View view;
    target.radioWholeRenovation = Utils.findRequiredViewAsType(source, R.id.radio_zhengzhuang, "field 'radioWholeRenovation'", RadioButton.class);
    target.radioPartialRenovation = Utils.findRequiredViewAsType(source, R.id.radio_bufengaizao, "field 'radioPartialRenovation'", RadioButton.class);
    target.radioNewFurniture = Utils.findRequiredViewAsType(source, R.id.radio_xinjiaju, "field 'radioNewFurniture'", RadioButton.class);
    target.radioAirPurification = Utils.findRequiredViewAsType(source, R.id.radio_kongqijinghua, "field 'radioAirPurification'", RadioButton.class);
    target.radioOther = Utils.findRequiredViewAsType(source, R.id.radio_other, "field 'radioOther'", RadioButton.class);
    target.warmRadiogroup1 = Utils.findRequiredViewAsType(source, R.id.warm_radiogroup1, "field 'warmRadiogroup1'", RadioGroup.class);
    // The time field needs both a typed field and a click listener, so it is found once, cast for
    // the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.time_tv, "field 'timeTv' and method 'onTimeClicked'");
    target.timeTv = Utils.castView(view, R.id.time_tv, "field 'timeTv'", TextView.class);
    view2131231070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClicked();
      }
    });
    target.fragmentFileUpdaload = Utils.findRequiredViewAsType(source, R.id.fragment_file_updaload, "field 'fragmentFileUpdaload'", FrameLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
    target.equipmentId = Utils.findRequiredViewAsType(source, R.id.equipment_id, "field 'equipmentId'", TextView.class);
    target.eventOverview = Utils.findRequiredViewAsType(source, R.id.event_overview, "field 'eventOverview'", EditText.class);
    target.eventDescription = Utils.findRequiredViewAsType(source, R.id.event_description, "field 'eventDescription'", TextView.class);
    // The save button is handled like the time field: one lookup feeds both the typed field and
    // the kept listener view.
    view = Utils.findRequiredView(source, R.id.save_bt, "field 'saveBt' and method 'onSaveClicked'");
    target.saveBt = Utils.castView(view, R.id.save_bt, "field 'saveBt'", TextView.class);
    view2131230988 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    target.deviceNumHint = Utils.findRequiredViewAsType(source, R.id.device_num_hint, "field 'deviceNumHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishEventActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioWholeRenovation = null;
    target.radioPartialRenovation = null;
    target.radioNewFurniture = null;
    target.radioAirPurification = null;
    target.radioOther = null;
    target.warmRadiogroup1 = null;
    target.timeTv = null;
    target.fragmentFileUpdaload = null;
    target.titleLayout = null;
    target.equipmentId = null;
    target.eventOverview = null;
    target.eventDescription = null;
    target.saveBt = null;
    target.deviceNumHint = null;

    // Listeners are removed through the kept views, since the fields that pointed at these views
    // were nulled above.
    view2131231070.setOnClickListener(null);
    view2131231070 = null;
    view2131230988.setOnClickListener(null);
    view2131230988 = null;
  }
}
