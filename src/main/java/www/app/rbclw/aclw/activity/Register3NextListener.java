package www.app.rbclw.aclw.activity;

import android.view.View;

/** Registers the user or updates the car model, depending on the screen type. */
class Register3NextListener implements View.OnClickListener {
    final Register3 owner;
    Register3NextListener(Register3 o) { owner = o; }
    @Override
    public void onClick(View v) {
        // Type 1 registers a new user and type 0 updates the car model; any other type does
        // nothing.
        if (owner.type == 1) {
            owner.registerUser();
        } else if (owner.type == 0) {
            owner.updateCarModel(owner.selectedCarModel);
        }
    }
}
