/*
 * Lets the user pick one of three output sizes from a radio group and stores the choice in
 * preferences. At setup it reads the stored mode string, checks the matching radio and sets
 * AppConfig.tileSize from it. Later selections write both a mode string and a size number to
 * preferences but leave tileSize as it is. Each of the three choices has a second, alternate radio
 * that maps onto it, and setOnClickListener passes one listener to all six radios.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evlalor.photocollagemaker.instant.R;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.Activity.AppConfig;
import com.evlalor.photocollagemaker.instant.headerfooter.util.PrefsUtil;

public class OutputSizeView extends FrameLayout {
    private RadioButton fullRadio;
    private RadioButton fitRadio;
    private RadioButton cropRadio;
    private RadioButton fullAltRadio;
    private RadioButton originalRadio;
    private RadioButton originalAltRadio;

    private Context context;

    /**
     * Goes through the two-argument constructor, so setupViews runs before context is assigned.
     * The other constructors never assign context.
     */
    public OutputSizeView(final Context context) {
        this(context, null);
        this.context = context;
    }

    public OutputSizeView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutputSizeView(final Context context, final AttributeSet attrs,
                         final int style) {
        super(context, attrs, style);
        setupViews();
    }

    private int getSize() {
        return 0;

    }

    @SuppressWarnings("deprecation")
    private void setupViews() {
        final LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_output_size, this, true);

        final RadioGroup radioGroup = findViewById(R.id.radio_group);
        fullRadio = findViewById(R.id.full_radio);
        fitRadio = findViewById(R.id.fit_radio);
        originalRadio = findViewById(R.id.original_radio);
        cropRadio = findViewById(R.id.crop_radio);
        fullAltRadio = findViewById(R.id.full_alt_radio);
        originalAltRadio = findViewById(R.id.original_alt_radio);
        // setCompoundDrawables draws each drawable with the bounds already set on it, so each
        // check icon is given explicit bounds: a square of the output_size_icon dimension.
        Drawable fullCheck = getResources().getDrawable(R.drawable.output_size_check);
        fullCheck.setBounds(0, 0, (int) getResources().getDimension(R.dimen.output_size_icon), (int) getResources().getDimension(R.dimen.output_size_icon));

        Drawable fitCheck = getResources().getDrawable(R.drawable.output_size_check);
        fitCheck.setBounds(0, 0, (int) getResources().getDimension(R.dimen.output_size_icon), (int) getResources().getDimension(R.dimen.output_size_icon));

        // Only fit, full and original get check icons; the crop radio and the two alternate radios
        // get none.
        fitRadio.setCompoundDrawables(fitCheck, null, null, null);
        fullRadio.setCompoundDrawables(fullCheck, null, null, null);

        Drawable originalCheck = getResources().getDrawable(R.drawable.output_size_check);
        originalCheck.setBounds(0, 0, (int) getResources().getDimension(R.dimen.output_size_icon), (int) getResources().getDimension(R.dimen.output_size_icon));
        originalRadio.setCompoundDrawables(originalCheck, null, null, null);

        // A stored mixMode selects full and a stored sizeMode selects fit; any other stored value,
        // or none, falls to original. These checks run before the change listener is attached
        // below, so restoring the selection writes nothing back to preferences.
        if (PrefsUtil.getString(getContext(), PrefsUtil.PrefKey.OUTSIZE, "")
                .equals(AppConfig.mixMode)) {
            fullRadio.setChecked(true);
            AppConfig.tileSize = AppConfig.smallThumb;
        } else if (PrefsUtil.getString(getContext(), PrefsUtil.PrefKey.OUTSIZE, "")
                .equals(AppConfig.sizeMode)) {
            fitRadio.setChecked(true);
            AppConfig.tileSize = AppConfig.maxSide;
        } else {
            originalRadio.setChecked(true);
            AppConfig.tileSize = AppConfig.largeThumb;
        }

        TextView title = findViewById(R.id.title);

        title.setTypeface(BeseApplication.fontTypeface);

        title.getPaint().setFakeBoldText(true);
        fullRadio.setTypeface(BeseApplication.fontTypeface);
        fitRadio.setTypeface(BeseApplication.fontTypeface);
        cropRadio.setTypeface(BeseApplication.fontTypeface);
        fullAltRadio.setTypeface(BeseApplication.fontTypeface);
        originalRadio.setTypeface(BeseApplication.fontTypeface);
        originalAltRadio.setTypeface(BeseApplication.fontTypeface);
        // Each branch checks its main radio even when the alternate was tapped, then saves the
        // mode string that setup reads plus an integer size under OUTSIZE_INT. For example,
        // tapping crop_radio checks fitRadio and saves sizeMode with maxDimension, which the next
        // setup maps back to fit.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final RadioGroup group, int checkedId) {
                if (checkedId == fitRadio.getId()
                        || checkedId == cropRadio.getId()) {
                    fitRadio.setChecked(true);

                    PrefsUtil.putString(OutputSizeView.this.getContext(),
                            PrefsUtil.PrefKey.OUTSIZE, AppConfig.sizeMode);
                    PrefsUtil.putInt(OutputSizeView.this.getContext(),
                            PrefsUtil.PrefKey.OUTSIZE_INT, AppConfig.maxDimension);
                } else if (checkedId == fullRadio.getId()
                        || checkedId == fullAltRadio.getId()) {
                    fullRadio.setChecked(true);

                    PrefsUtil.putString(OutputSizeView.this.getContext(),
                            PrefsUtil.PrefKey.OUTSIZE, AppConfig.mixMode);
                    PrefsUtil.putInt(OutputSizeView.this.getContext(),
                            PrefsUtil.PrefKey.OUTSIZE_INT, AppConfig.previewSize);
                } else if (checkedId == originalRadio.getId()
                        || checkedId == originalAltRadio.getId()) {
                    originalRadio.setChecked(true);

                    PrefsUtil.putString(OutputSizeView.this.getContext(),
                            PrefsUtil.PrefKey.OUTSIZE, AppConfig.defaultSort);
                    PrefsUtil.putInt(OutputSizeView.this.getContext(),
                            PrefsUtil.PrefKey.OUTSIZE_INT, AppConfig.cacheSize);
                }
            }
        });

        FrameLayout.LayoutParams params = (LayoutParams) ((LinearLayout) this
                .findViewById(com.evlalor.photocollagemaker.instant.R.id.content)).getLayoutParams();
    }

    /**
     * Gives the listener to this view and to each of the six radios, so a tap on any option
     * reaches it as well as the check-change handler. It relies on setupViews having already
     * inflated the layout, which every constructor does.
     */
    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l);
        findViewById(R.id.full_radio).setOnClickListener(l);
        findViewById(R.id.fit_radio).setOnClickListener(l);
        findViewById(R.id.crop_radio).setOnClickListener(l);
        findViewById(R.id.full_alt_radio).setOnClickListener(l);
        findViewById(R.id.original_radio).setOnClickListener(l);
        findViewById(R.id.original_alt_radio).setOnClickListener(l);
    }
}
