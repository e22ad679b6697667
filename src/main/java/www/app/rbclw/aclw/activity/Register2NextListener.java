/*
 * Handles Next on the second registration step: validates the trimmed phone and both password
 * fields, then opens Register3 with sn, tel, pwd and a fixed type of 1, and closes this screen.
 */
package www.app.rbclw.aclw.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

class Register2NextListener implements View.OnClickListener{
    final Register2 activity;

    Register2NextListener(Register2 activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view){
        Intent intent;
        String phone, pwd1, pwd2;
        int type = 1;

        phone = activity.phoneInput.getText().toString().trim();
        pwd1 = activity.pwd1Input.getText().toString().trim();
        pwd2 = activity.pwd2Input.getText().toString().trim();

        // Checks run in order: empty phone, then either password empty, then a mismatch, and at
        // most one toast appears per click.
        if (TextUtils.isEmpty(phone)){
            Toast.makeText(activity, R.string.input_phone_num, Toast.LENGTH_SHORT)
                    .show();
        }else{
            if(!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2)){
                if (!pwd1.equals(pwd2)){
                    Toast.makeText(activity, R.string.pwd_not_same, Toast.LENGTH_SHORT).show();
                }else{
                    // An empty sn from the previous step ends the click with no toast, leaving the
                    // user on this screen.
                    if (TextUtils.isEmpty(activity.sn))
                        return;
                    intent = new Intent(activity, Register3.class);
                    intent.putExtra("sn", activity.sn);
                    intent.putExtra("tel", phone);
                    intent.putExtra("pwd", pwd1);
                    intent.putExtra("type", type);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
            else
            {
                Toast.makeText(activity, R.string.pass_setEmp, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
