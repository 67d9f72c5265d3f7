/*
 * Shows one permission row as an icon, a title and a description for a permission-name string.
 * initView looks up the three views once inside the inflated item, and setData then fills them, so
 * setData depends on initView having run first or the fields are still null. Each known name maps
 * to its own drawable, tinted with the shared game color, plus two fixed Chinese strings.
 */
package prj.iyinghun.platform.sdk.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnListViewHolder;
import com.jaltano.sdk.utils.UIGameManager;
import com.jaltano.sdk.utils.UIManager;

public class PermissionTipsListViewHolder extends BnListViewHolder<String> {

    /**
     * Assigned only in initView, and null until then, like the two text views below.
     */
    private ImageView bnIv;
    private TextView bnTvTitle;
    private TextView bnTvContent;


    public PermissionTipsListViewHolder(Context context, int layoutId,ViewGroup group) {
        super(context, layoutId,group);
    }

    @Override
    public void initView() {
        // IDs are looked up at run time through UIManager, and findViewById returns null when no
        // match exists. Both layouts the adapter can choose, including the UI type 4 variant, must
        // therefore contain all three views.
        bnIv = itemView.findViewById(UIManager.getID(context, BnR.ViewIds.bnOsIvFileIcon));
        bnTvTitle = itemView.findViewById(UIManager.getID(context, BnR.ViewIds.bnOsTvPermissionFileTitle));
        bnTvContent = itemView.findViewById(UIManager.getID(context, BnR.ViewIds.bnOsTvPermissionFileText));
    }

    @Override
    public void setData(String bean) {
        // Matching is exact and case-sensitive, so "PHONE" matches but "phone" does not. Any
        // unlisted name leaves all three views as they were, and a null bean throws
        // NullPointerException from the string switch.
        switch (bean){
            case "PHONE":
                // The filter is applied with UIGameManager.getColor() on every bind, so the icon
                // takes whatever color is current when the row is bound.
                bnIv.setImageDrawable(UIManager.setColorFilter(UIManager.getDrawableView(context, BnR.DrawableRes.bnMobile),UIGameManager.getColor()));
                bnTvTitle.setText("读取设备信息");
                bnTvContent.setText("用于识别设备提供安全保证与问题排查。");
                break;
            case "STORAGE":
                bnIv.setImageDrawable(UIManager.setColorFilter(UIManager.getDrawableView(context, BnR.DrawableRes.bnFolder),UIGameManager.getColor()));
                bnTvTitle.setText("读写设备文件");
                bnTvContent.setText("用于存储帐号和截图的权限。");
                break;
            case "CALENDAR":
                bnIv.setImageDrawable(UIManager.setColorFilter(UIManager.getDrawableView(context, BnR.DrawableRes.bnCalendar),UIGameManager.getColor()));
                bnTvTitle.setText("读取设备日历信息");
                bnTvContent.setText("用于获取准确的日期信息。");
                break;
            case "CAMERA":
                bnIv.setImageDrawable(UIManager.setColorFilter(UIManager.getDrawableView(context, BnR.DrawableRes.bnCamera),UIGameManager.getColor()));
                bnTvTitle.setText("使用手机摄像头功能");
                bnTvContent.setText("用于拍摄照片和录制视频功能。");
                break;
            case "CONTACTS":
                bnIv.setImageDrawable(UIManager.setColorFilter(UIManager.getDrawableView(context, BnR.DrawableRes.bnContacts),UIGameManager.getColor()));
                bnTvTitle.setText("读取设备联系人信息");
                bnTvContent.setText("用于获取联系人信息服务部分功能。");
                break;
            case "LOCATION":
                bnIv.setImageDrawable(UIManager.setColorFilter(UIManager.getDrawableView(context, BnR.DrawableRes.bnLocation),UIGameManager.getColor()));
                bnTvTitle.setText("读取设备定位信息");
                bnTvContent.setText("用于获取准确的位置信息和使用定位功能。");
                break;
            case "MICROPHONE":
                bnIv.setImageDrawable(UIManager.setColorFilter(UIManager.getDrawableView(context, BnR.DrawableRes.bnMicrophone),UIGameManager.getColor()));
                bnTvTitle.setText("使用麦克风功能");
                bnTvContent.setText("用于使用通话录音或本地录音功能。");
                break;
            case "SENSORS":
                bnIv.setImageDrawable(UIManager.setColorFilter(UIManager.getDrawableView(context, BnR.DrawableRes.bnSensing),UIGameManager.getColor()));
                bnTvTitle.setText("使用设备传感器功能");
                bnTvContent.setText("用于使用设备传感器辅助部分功能。");
                break;
            case "SMS":
                bnIv.setImageDrawable(UIManager.setColorFilter(UIManager.getDrawableView(context, BnR.DrawableRes.bnMessage),UIGameManager.getColor()));
                bnTvTitle.setText("读取设备短信信息");
                bnTvContent.setText("用于获取设备的短信信息。");
                break;
        }
    }
}
