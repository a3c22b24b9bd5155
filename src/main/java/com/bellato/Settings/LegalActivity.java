/*
 * Shows the license text and records the user's answer in preferences under the LEGALFIRSTTIME
 * key. The integer extra "value", set by the caller, decides where agreeing leads. With 1 the
 * screen just closes. With any other value, including the default 0 when the extra is absent, the
 * circle view opens and this screen then closes. Agreeing stores false for that key. Disagreeing
 * stores true and shows a dialog saying agreement is required, and it leaves the user on this
 * screen.
 */
package com.bellato.Settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellato.Base.Constants;
import com.bellato.Base.PreferenceManager;
import com.bellato.CircleView.CircleMainActivity;
import com.bellato.R;

public class LegalActivity extends AppCompatActivity {

    /**
     * Created in onCreate and used by both button handlers to save the answer.
     */
    PreferenceManager preferenceManager;

    TextView legalTextView;
    private Button agree;
    private Button disagree;

    String legalText = "\nThis License Agreement (\"License\") is made between Sample Wx Apps, LLC (\"SWA\"), an Illinois limited liability company " +
            "and you (the individual who licenses this software or the entity that the individual duly represents).  No distributor of the downloadable " +
            "mobile application version of this software is a party to this License and SWA is solely responsible for the software and the content " +
            "of this License.  This License applies to the downloadable mobile app and web-based versions (collectively and singularly, \u201cSoftware\u201d).  " +
            "The Software creates graphic representations of weather data from the United State Government.  READ THIS AGREEMENT CAREFULY BEFORE USING " +
            "THE SOFTWARE.  BY USING THE SOFTWARE, YOU AGREE TO THESE TERMS.  IF YOU DO NOT AGREE TO THESE TERMS, DO NOT CLICK THE \u201cI AGREE\u201d BUTTON AT " +
            "THE END OF THE LICENSE AND DO NOT INSTALL ANY PART OF THIS SOFTWARE. \n\n1.\tGrant of Rights.  The Software is licensed, not sold, to YOU by SWA for " +
            "use only under the terms of this License.  The rights granted are limited to SWA and its licensor\u2019s intellectual property rights in the Software " +
            "and data it graphically represents, namely, METAR, TAF, Airmets (except Volcanic Ash), Sigmets, and TFRs (Temporary Flight Restrictions) from the " +
            "U.S. Government\u2019s Aviation Weather Center.  SWA grants to YOU a nonexclusive, nontransferable, right to use the Software subject to the terms and " +
            "conditions of this License.  All rights not expressly granted here are reserved by SWA.  \n\n2.\tUse Restrictions.  YOU may not: transfer, sell, resell, " +
            "assign, sublicense, modify, publicly display or distribute or otherwise commercially exploit the Software; attempt to reverse engineer, decompile, " +
            "recompile or otherwise access its source code; use the Software for any third party\u2019s benefit or allow any third party to access the Software; send " +
            "spam or otherwise duplicative or unsolicited messages in violation of applicable laws; send or store infringing, obscene, threatening, libelous, or " +
            "otherwise unlawful material, including material which violates privacy rights; send or store material containing viruses, worms, Trojan horses, or " +
            "other harmful computer code, files, scripts, agents, bots or programs; interfere with or disrupt the integrity or performance of the Software; or " +
            "attempt to gain unauthorized access to the Software.  YOU acknowledge and understand that the right to use the Software will be automatically revoked " +
            "if YOU breach any of these restrictions or makes any other use of the Software that exceeds the scope of Section 1 above. \n\n3.\tLocation-Based Data.  SWA " +
            "may provide certain features in the Software that depend on the location of your device.  To provide such features to YOU, SWA must collect, use, " +
            "transmit, data about the location of YOUR device and YOU agree that SWA can do so to provide and improve such Software features.  YOU may withdraw " +
            "this consent at any time by disabling the location feature on your device.  SWA does not store any personal data from your device on its servers." +
            "YOUR USE OF\nTHIS REAL TIME ROUTE GUIDANCE APPLICATION IS AT YOUR SOLE RISK. LOCATION\nDATA MAY NOT BE ACCURATE.\n\n4.\tIntellectual Property Ownership.  SWA " +
            "exclusively owns all right, title and interest in the Software.  This License is not a sale of, nor does it otherwise convey any of these rights of " +
            "ownership to YOU.  The weather information that the Software uses for its displays is provided by the United States Government\u2019s Aviation Weather " +
            "Center and, as such, is available in the public domain for anyone to use.\n\n5.\tDisclaimer of Warranties.  THE SOFTWARE IS PROVIDED \u201cAS IS\u201d WITHOUT " +
            "WARRANTY OF ANY KIND.  SWA DOES NOT AND CANNOT WARRANT THE SOFTWARE FOR RELIABILITY, TIMELINESS, QUALITY, SUITABILITY, AVAILABILITY, ACCURACY, " +
            "COMPLETENESS OR SAFETY AND FITNESS FOR YOUR PARTICULAR PURPOSES.  SWA DOES NOT REPRESENT OR WARRANT THAT (A) THE USE OF THE SOFTWARE WILL BE " +
            "SECURE, UNINTERRUPTED, OR ERROR-FREE OR OPERATE IN COMBINATION WITH ANY OTHER DEVICE, SOFTWARE, SYSTEM, OR DATA; (B) THE SOFTWARE WILL MEET " +
            "YOU\u2019S REQUIREMENTS OR EXPECTATIONS; (C) ERRORS OR DEFECTS WILL BE CORRECTED; OR (D) THE SOFTWARE OR THE SERVER(S) THAT MAKE IT AVAILABLE ARE " +
            "FREE OF VIRUSES OR OTHER HARMFUL COMPONENTS.  YOU UNDERSTAND AND AGREE THAT THE SOFTWARE IS INTENDED SOLELY FOR SITUATIONAL AWARENESS PURPOSES " +
            "AND THAT IT INCORPORATES WEATHER INFORMATION PROVIDED BY THIRD PARTIES THAT ARE NOT CONTROLLED BY SWA.  THE INFORMATION PROVIDED BY THE SOFTWARE " +
            "SHOULD NOT BE RELIED ON IN PLACE OF YOUR OWN JUDGMENT AND CONFIRMATION OF INFORMATION THROUGH OTHER SOURCES.  AS A PILOT, YOU ARE RESPONSIBLE " +
            "FOR YOUR SAFETY AND THAT OF YOUR PASSENGERS.  YOUR USE OF THIS WEATHER CONDITION PRESENTATION SOFTWARE IS AT YOUR SOLE RISK.  SOME JURISDICTIONS " +
            "DO NOT ALLOW RESTRICTIONS ON WARRANTIES SO THIS DISCLAIMER MAY NOT APPLY TO YOU. This app provides a summary of weather and TFR information " +
            "and is not a replacement for a full weather briefing.  Always get a weather brief from Flight Service Station or similar authority prior " +
            "to flight for complete preflight information.\n\n6.\tLimitation of Liability.  IN NO EVENT SHALL SWA, ITS MEMBERS, EMPLOYEES OR AGENTS, " +
            "BE LIABLE FOR PERSONAL INJURY OR ANY INDIRECT, INCIDENTAL, SPECIAL OR CONSEQUENTIAL DAMAGES WHATSOEVER, INCLUDING BUT NOT LIMITED TO, LOST " +
            "PROFITS, DATA OR USE, UNDER ANY THEORY OF LIABILITY, AS A RESULT OF YOUR USE OR INABILITY TO USE THE SOFTWARE AND EVEN IF IT HAS BEEN ADVISED " +
            "OF THE POSSIBILITY OF SUCH DAMAGES.  In no event shall SWA\u2019s total liability to YOU for all damages exceed the amount that YOU paid to license the Software.\n\n" +
            "7. \tTermination.  YOUR rights under this License will terminate automatically without notice if you do not comply with all of the terms of this License.  Upon termination, " +
            "YOU must stop using the Software and destroy all copies of it.  Upon termination, all terms of the License will survive, except for the grant of rights in Section 1.  \n\n8.\t" +
            "Governing Law.  This License shall be construed and governed under the substantive laws of the State of Illinois, without effect of conflict of laws provisions.  \n\n9.\t" +
            "Authority.  By accepting this License YOU acknowledge and confirm that YOU are at least 18 years old and competent to enter into a contract, and agree to be bound by the terms of this License.\n\n" +
            "10.\tSource Information.  The software uses weather & airport information provided by the FAA, NWS, NOAA and other public and commercial data products.  SWA does not author any weather data.  " +
            "This app takes publicly available weather reports and converts them into a visual format.  " +
            "The weather information used by the Software is subject to service interruptions and may contain errors or inaccuracies and so it should not be exclusively relied on.  " +
            "Pilots should get a weather briefing prior to flight.  This app is not an official weather briefing.  \n\n" +
            "11. SWA may offer a free subscriptions and reserves the right to offer and discontinue free subscriptions at any time. SWA also reserves the right to limit features on any free subscription.  SWA reserves the right to cancel free subscriptions.\n\n";

    /**
     * Copied from the launching intent's "value" extra; 1 means agreeing only closes this screen,
     * and any other number sends the user on to the circle view.
     */
    int value;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);

        preferenceManager = new PreferenceManager(this);

        // getIntExtra falls back to 0 when the extra is missing, so a plain launch takes the
        // circle view path.
        value = getIntent().getIntExtra("value", 0);

        // initViews needs both the layout and the preference manager, so it runs last.
        initViews();

    }

    private void initViews() {

        agree = (Button) findViewById(R.id.agree);
        disagree = (Button) findViewById(R.id.disagree);
        legalTextView = (TextView) findViewById(R.id.legalText);
        legalTextView.setText(legalText);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The preference is written before any navigation, so it is already saved when the
                // next screen or the calling screen appears.
                preferenceManager.savePrefBoolean(Constants.LEGALFIRSTTIME, false);

                // With value 1 the screen simply closes and the caller below it shows again.
                // Otherwise circle view is started first and this screen is finished after it, so
                // back from circle view does not return to the license.
                if (value == 1){
                    finish();
                }else{
                    startActivity(new Intent(LegalActivity.this, CircleMainActivity.class));
                    finish();
                }
            }
        });
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disagreeing writes the opposite of what agreeing writes, so the stored flag
                // always matches the last button pressed.
                preferenceManager.savePrefBoolean(Constants.LEGALFIRSTTIME, true);

                AlertDialog.Builder builder = new AlertDialog.Builder(LegalActivity.this);
                // Cancelable, so the back key also dismisses the dialog.
                builder.setCancelable(true);
                builder.setTitle("Disagree");
                builder.setMessage("In order to use this app you must agree to the licence agreement.");
                // The OK handler is empty: an AlertDialog closes itself on a button press, which
                // returns the user to the license screen to choose again.
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();

                // getButton is called only after show(), because the dialog creates its buttons
                // when shown; before that it returns null.
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextColor(Color.BLACK);

                // The cast relies on the button's layout params being LinearLayout ones; setting
                // gravity to CENTER and applying them again centers the single OK button.
                LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) button.getLayoutParams();
                positiveButtonLL.gravity = Gravity.CENTER;
                button.setLayoutParams(positiveButtonLL);

            }
        });
    }
}
