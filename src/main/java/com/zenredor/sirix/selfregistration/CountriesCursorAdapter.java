/*
 * Binds each country cursor row to a flag, a country name and a phone country code, reading every
 * value through the countries content facade. Passing true selects the CursorAdapter constructor
 * that requeries when the cursor's content changes.
 */
package com.zenredor.sirix.selfregistration;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.content.ContentFacade;

public class CountriesCursorAdapter extends CursorAdapter {

    public CountriesCursorAdapter(Context context, Cursor c) {
        super(context, c, true);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Inflated without a parent, so layout_ attributes on the row's root element are not
        // applied.
        return LayoutInflater.from(context).inflate(R.layout.v_country_name_code_row, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        bindCountryFlag(view, context, cursor);
        bindCountryName(view, cursor);
        bindPhoneCountryCode(view, cursor);

    }

    /**
     * The flag resource is picked by phone area code through SelfRegUtil.getResource. With a null
     * or empty code the ImageView is not touched.
     */
    private void bindCountryFlag(View view, Context context, Cursor cursor) {
        String phoneAreaCode = ContentFacade.getCountriesContentFacade().getPhoneAreaCode(cursor);

        if (!TextUtils.isEmpty(phoneAreaCode)) {
            ImageView imageView = (ImageView) view.findViewById(R.id.flag);
            int resource = SelfRegUtil.getResource(context, phoneAreaCode);
            imageView.setImageResource(resource);
        }
    }

    private void bindCountryName(View view, Cursor cursor) {
        String countryName = ContentFacade.getCountriesContentFacade().getCountryName(cursor);
        TextView countryNameTextView = (TextView) view.findViewById(R.id.country_name);
        countryNameTextView.setText(countryName);
    }

    private void bindPhoneCountryCode(View view, Cursor cursor) {
        String phoneCountryCode = ContentFacade.getCountriesContentFacade().getPhoneCountryCode(cursor);
        TextView phoneCountryCodeTextView = (TextView) view.findViewById(R.id.country_code);

        phoneCountryCodeTextView.setText(phoneCountryCode);
    }
}
