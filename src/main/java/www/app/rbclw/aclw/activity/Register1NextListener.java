/*
 * Handles Next on the first registration step: trims the serial typed into snInput, shows a toast
 * if it is empty, and otherwise opens Register2 with it as "sn" and finishes this screen.
 */
package www.app.rbclw.aclw.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

class Register1NextListener implements View.OnClickListener{
    final Register1 activity;

    Register1NextListener(Register1 activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view){
        Intent intent;

        intent = new Intent(activity, Register2.class);
        String sn = activity.snInput.getText().toString().trim();
        if (TextUtils.isEmpty(sn)){
            Toast.makeText(activity, R.string.input_device_sn, Toast.LENGTH_SHORT).show();
        }else{
            intent.putExtra("sn", sn);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
