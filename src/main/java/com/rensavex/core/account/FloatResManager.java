/*
 * Builds the images, menu entries and red-dot marks for the floating window and hands them to a
 * callback as a sequence of typed FloatResItem values. loadFloatRes clears the per-session
 * dismissed flags, then builds the main button images, the sub-item list and the mark status, and
 * emits them in a fixed order: types 0–5 for the six main images, type 9 once per sub-item, then
 * type 10 for the status. Every image is read from assets, scaled to 0.6 times the screen density
 * and re-encoded as PNG bytes. The three static removed flags are shared by buildWindowStatus and
 * updateItemMark, so a mark dismissed by a click stays hidden until the next reset.
 */
package com.rensavex.core.account;

import android.content.Context;
import android.graphics.Bitmap;

import com.rensavex.common.util.DrawableUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.DisplayUtils;
import com.rensavex.common.util.ResUtil;
import com.rensavex.core.bean.InitData;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.callback.DataCallback;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.floatwindow.FloatItemSrc;
import com.rensavex.core.floatwindow.FloatMainResBytes;
import com.rensavex.core.floatwindow.FloatResItem;
import com.rensavex.core.floatwindow.FloatWindowRes;
import com.rensavex.core.floatwindow.FloatWindowStatus;
import com.rensavex.core.helper.PrefsStore;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FloatResManager {

    private static final String TAG = Logger.makeTag("FloatResManager");

    /**
     * Set when the user clicks the message item while it is marked; the next two flags do the same
     * for the gift and voucher items, and each keeps its mark out of later mark lists until reset.
     */
    private static boolean msgItemRemoved;
    private static boolean giftItemRemoved;
    private static boolean voucherItemRemoved;

    /**
     * loadFloatRes calls this first, so rebuilding the window brings back every mark whose
     * underlying condition still holds.
     */
    public static void reset() {
        msgItemRemoved = false;
        giftItemRemoved = false;
        voucherItemRemoved = false;
    }

    public static void loadFloatRes(Context context, DataCallback<FloatResItem> callback) {
        // With no callback nothing is built, and the dismissed flags are also left as they were.
        if (callback != null) {
            reset();
            FloatWindowRes res = buildMainRes(context);
            List<FloatItemSrc> itemList = buildItemSrcs(context);
            FloatWindowStatus windowStatus = buildWindowStatus(context);

            sendResItems(res, itemList, windowStatus, callback);
        }
    }

    /**
     * The type number tells the receiver how to read each payload. The order is main
     * normal/marked, left small normal/marked, right small normal/marked, then the sub-items, then
     * the status. When the voucher entry is hidden this makes 6 + 4 + 1 = 11 calls.
     */
    private static void sendResItems(FloatWindowRes res, List<FloatItemSrc> itemList,
            FloatWindowStatus windowStatus, DataCallback<FloatResItem> callback) {
        // 主图标
        callback.onLoaded(new FloatResItem(
                0,
                new FloatMainResBytes(res.getMainNormal())));
        callback.onLoaded(new FloatResItem(
                1,
                new FloatMainResBytes(res.getMainMark())));
        // 小圆圈 正常/标记
        callback.onLoaded(new FloatResItem(
                2,
                new FloatMainResBytes(res.getSmallLeftNormal())));
        callback.onLoaded(new FloatResItem(
                3,
                new FloatMainResBytes(res.getSmallLeftMark())));
        callback.onLoaded(new FloatResItem(
                4,
                new FloatMainResBytes(res.getSmallRightNormal())));
        callback.onLoaded(new FloatResItem(
                5,
                new FloatMainResBytes(res.getSmallRightMark())));
        // 子项图标
        for (FloatItemSrc itemSrc : itemList) {
            callback.onLoaded(new FloatResItem(9, itemSrc));
        }
        // 标记信息
        callback.onLoaded(new FloatResItem(10, windowStatus));
    }

    /**
     * Works out which sub-items carry a mark: 1 for unread messages, 2 for a gift, 3 for vouchers,
     * each left out once it has been dismissed in this session.
     */
    public static FloatWindowStatus buildWindowStatus(Context context) {
        InitData initData = DataManager.getInstance().getInitData(context);
        UserData userData = DataManager.getInstance().getUserData(context);

        boolean msgItemMark = userData.getMsgNum() > 0;
        // A stored packet id, defaulting to "0", that is compared with the current gift id below.
        String storePacketId = PrefsStore.getInstance(context).getString(
                "app_packet_list_id", new String[]{"0"});
        // A gift mark needs a gift id other than "0" that differs from the stored id. For example,
        // gift "12" with stored "12" gives no mark, while gift "12" with stored "0" gives a mark.
        boolean giftItemMark = !initData.getGiftId().equals("0") && !storePacketId.equals(initData.getGiftId());
        // The voucher mark needs both the init flag and a positive voucher count.
        boolean voucherItemMark = initData.isShowVoucher() && userData.getVoucherCount() > 0;
        boolean removeFloatMark = DataManager.getInstance().getGlobalData(context).isRemoveFloatMark();

        List<Integer> markList = new ArrayList<>();
        if (msgItemMark && !msgItemRemoved) {
            markList.add(1);
        }
        if (giftItemMark && !giftItemRemoved) {
            markList.add(2);
        }
        if (voucherItemMark && !voucherItemRemoved) {
            markList.add(3);
        }
        // 构建
        FloatWindowStatus status = new FloatWindowStatus();
        status.setHighlight(false);
        // The overall mark uses the raw conditions, not the dismissed flags. The global
        // remove-float-mark setting suppresses it even when items are marked.
        status.setShowMark(
                (msgItemMark || voucherItemMark || giftItemMark) && !removeFloatMark);
        status.setMarkList(markList);

        return status;
    }

    /**
     * Handles a click on sub-item itemId. It rebuilds the status and turns the overall mark off.
     * If the item is still marked, it records the item as dismissed and drops it from the list.
     * For example, marks [1, 3] with itemId 3 give [1] and set voucherItemRemoved, while itemId 0
     * leaves the list as built.
     */
    public static FloatWindowStatus updateItemMark(Context context, int itemId) {
        Logger.d(TAG, "updateItemMark() called with: ctx = [" + context + "], itemId = [" + itemId + "]");

        FloatWindowStatus status = buildWindowStatus(context.getApplicationContext());
        status.setShowMark(false);
        if (status.getMarkList().contains(itemId)) {
            // 记录已点击状态
            if (itemId == 1) {
                msgItemRemoved = true;
            } else if (itemId == 2) {
                giftItemRemoved = true;
            } else if (itemId == 3) {
                voucherItemRemoved = true;
            }
            // 移除
            status.getMarkList().remove(Integer.valueOf(itemId));
        }

        Logger.d(TAG, "updateItemMark: %s", status);
        return status;
    }

    /**
     * Sub-item ids are 0, 1, 2, 3 and 5. Ids 1–3 match the mark numbers from buildWindowStatus, so
     * updateItemMark can be called with the clicked item's id. Labels come from string resources.
     */
    private static List<FloatItemSrc> buildItemSrcs(Context context) {
        List<FloatItemSrc> items = new ArrayList<>();

        // 构建子列表项
        // 我的账号
        items.add(new FloatItemSrc(0,
                -1, -1, -1,
                ResUtil.getString(context, "my_float_account"),
                loadPngBytes(context, "assets/rensavex/my_item_account.png")));

        // 消息中心
        items.add(new FloatItemSrc(1,
                -1, -1, -1,
                ResUtil.getString(context, "my_float_msg"),
                loadPngBytes(context, "assets/rensavex/my_item_message.png")));

        // 大礼包
        items.add(new FloatItemSrc(2,
                -1, -1, -1,
                ResUtil.getString(context, "my_float_gift"),
                loadPngBytes(context, "assets/rensavex/my_item_gift.png")));

        // 代金券
        InitData initData = DataManager.getInstance().getInitData(context);
        // Uses the same isShowVoucher flag that gates the voucher mark, so mark 3 is tied to this
        // entry being listed.
        if (initData.isShowVoucher()) {
            items.add(new FloatItemSrc(3,
                    -1, -1, -1,
                    ResUtil.getString(context, "my_float_voucher"),
                    loadPngBytes(context, "assets/rensavex/my_item_voucher.png")));
        }

        // 帮助中心
        items.add(new FloatItemSrc(5,
                -1, -1, -1,
                ResUtil.getString(context, "my_float_help"),
                loadPngBytes(context, "assets/rensavex/my_item_help.png")));

        return items;
    }

    /**
     * Six images: normal and marked variants of the main button and of the left and right small
     * circles.
     */
    private static FloatWindowRes buildMainRes(Context context) {
        FloatWindowRes res = new FloatWindowRes();

        // 主按钮 正常/标记情况
        res.setMainNormal(loadPngBytes(context, "assets/rensavex/my_main_normal.png"));
        res.setMainMark(loadPngBytes(context, "assets/rensavex/my_main_mark.png"));

        // 左右小圆圈 正常和标记两种情况
        res.setSmallLeftNormal(loadPngBytes(context, "assets/rensavex/my_small_left_normal.png"));
        res.setSmallLeftMark(loadPngBytes(context, "assets/rensavex/my_small_left_mark.png"));
        res.setSmallRightNormal(loadPngBytes(context, "assets/rensavex/my_small_right_normal.png"));
        res.setSmallRightMark(loadPngBytes(context, "assets/rensavex/my_small_right_mark.png"));

        return res;
    }

    /**
     * 加载一个按0.6倍屏幕密度进行缩放的 png图片，并转换为字节数组
     * @param context 上下文
     * @param fileName 文件相对路径，如：assets/xxx/xxx.png
     * @return 字节数组
     */
    private static byte[] loadPngBytes(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap bitmap = loadScaledBitmap(context, fileName);
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * 从assets中加载图片，按倍数缩放
     * @param context 上下文
     * @param fileName 图片的相对位置
     * @return 缩放后的 Bitmap
     */
    private static Bitmap loadScaledBitmap(Context context, String fileName) {
        // For example, density 2.0 gives a scale of 1.2, and density 3.0 gives 1.8.
        float scale = 0.60f * DisplayUtils.getDensity(context);
        return DrawableUtil.getBitmapFromAssets(context, fileName, scale);
    }
}
