/*
 * When the inspection checkbox changes, fills CarManager's inspection field from its stored
 * inspectionTime if checked, or blanks it if unchecked, then saves the checkbox state.
 */
package www.app.rbclw.aclw.activity;

import android.widget.CompoundButton;

/** Auto-fills or clears inspection date based on the checkbox state. */
class CarManagerInspectionListener implements CompoundButton.OnCheckedChangeListener {
    final CarManager owner;
    CarManagerInspectionListener(CarManager o) { owner = o; }
    @Override
    public void onCheckedChanged(CompoundButton bt, boolean checked) {
        if (owner.cbInspection.isChecked()) {
            owner.etInspection.setText(owner.inspectionTime);
        } else {
            owner.etInspection.setText("");
        }
        // Stored under the key Inspection; commit writes synchronously before returning.
        owner.prefs.edit().putBoolean("Inspection", owner.cbInspection.isChecked()).commit();
    }
}
