/*
 * When the insurance checkbox changes, fills CarManager's insurance field from its stored
 * insuranceTime if checked, or blanks it if unchecked, then saves the checkbox state.
 */
package www.app.rbclw.aclw.activity;

import android.widget.CompoundButton;

/** Auto-fills or clears insurance date based on the checkbox state. */
class CarManagerInsuranceListener implements CompoundButton.OnCheckedChangeListener {
    final CarManager owner;
    CarManagerInsuranceListener(CarManager o) { owner = o; }
    @Override
    public void onCheckedChanged(CompoundButton bt, boolean checked) {
        if (owner.cbInsurance.isChecked()) {
            owner.etInsurance.setText(owner.insuranceTime);
        } else {
            owner.etInsurance.setText("");
        }
        // Stored under the key Insurance; commit writes synchronously before returning.
        owner.prefs.edit().putBoolean("Insurance", owner.cbInsurance.isChecked()).commit();
    }
}
