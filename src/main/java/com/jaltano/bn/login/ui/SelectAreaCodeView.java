/*
 * init records the fragment and the arrow image, then shows the first area code from the init
 * data, falling back to "86" when the list is empty or missing. showView builds rows of the form
 * "+code  area" and opens a focusable popup under the anchor; a tap stores that code and updates
 * the label. The arrow turns to 180 degrees while the popup is open and back to 0 whenever it is
 * dismissed.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.ui.widget.type.BnImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the chosen phone area code ("+86") and lets the player pick another from the init data's
 * area_code list in a popup under the given anchor.
 */
public class SelectAreaCodeView extends TextView {

    private Fragment fragment;
    private BnImageView pullImage;
    /**
     * Defaults to 2; only the value 4 changes the popup width.
     */
    private int uiType = 2;
    /**
     * -1 means unset, so the anchor's width is used even under UI 4.
     */
    private int totalWid = -1;
    /**
     * Stays "86" when init never runs or finds no codes; getCode returns it without the plus sign.
     */
    private String code = "86";

    public SelectAreaCodeView(Context context) {
        super(context);
    }

    public SelectAreaCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Fragment fragment, BnImageView pullImage) {
        init(fragment, pullImage, 2);
    }

    public void init(Fragment fragment, BnImageView pullImage, int uiType) {
        this.fragment = fragment;
        this.pullImage = pullImage;
        this.uiType = uiType;
        List<InitEntity.AreaCode> codes = getAreaCodes();
        // Every init resets the code to the first entry, discarding an earlier pick.
        if (!codes.isEmpty()) {
            code = codes.get(0).code;
        }
        setText("+" + code);
    }

    private static List<InitEntity.AreaCode> getAreaCodes() {
        InitEntity initEntity = BnSdkData.getInstance().getInitData();
        // Never null: a missing init entity or list becomes an empty list, which both callers
        // treat as having no codes.
        return initEntity != null && initEntity.area_code != null ? initEntity.area_code : new ArrayList<InitEntity.AreaCode>();
    }

    /**
     * The popup width for UI 4, where the list spans the whole input row.
     */
    public void setTotalWid(int totalWid) {
        this.totalWid = totalWid;
    }

    public String getCode() {
        return code;
    }

    public void showView(View anchor) {
        final List<InitEntity.AreaCode> codes = getAreaCodes();
        // Nothing opens without codes, or without an attached activity to build the list in.
        if (codes.isEmpty() || fragment == null || fragment.getActivity() == null) {
            return;
        }
        List<String> items = new ArrayList<>();
        for (InitEntity.AreaCode areaCode : codes) {
            items.add("+" + areaCode.code + "  " + areaCode.area);
        }
        ListView listView = new ListView(fragment.getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(fragment.getActivity(), android.R.layout.simple_list_item_1, items));
        // Example: UI 4 with totalWid 600 gives a 600-pixel popup, while UI 4 without setTotalWid,
        // or any other type, uses the anchor's width.
        int width = uiType == 4 && totalWid > 0 ? totalWid : anchor.getWidth();
        // The last argument makes the popup focusable, so it takes key input such as back.
        final PopupWindow popupWindow = new PopupWindow(listView, width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so the popup also dismisses on touches outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // codes is the list captured when the popup opened, so position always maps to the
                // row that was shown.
                code = codes.get(position).code;
                setText("+" + code);
                popupWindow.dismiss();
            }
        });
        // Runs after a pick and after any other dismissal alike, so the arrow always returns to 0.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (pullImage != null) {
                    pullImage.updateRotationImage(0);
                }
            }
        });
        if (pullImage != null) {
            pullImage.updateRotationImage(180);
        }
        popupWindow.showAsDropDown(anchor);
    }
}
