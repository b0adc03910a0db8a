package com.zallano.clinic.android.ui.talk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.BaseOtherTalk;
import com.zallano.clinic.android.entity.BaseTalk;
import com.zallano.clinic.android.entity.Indexable;
import com.zallano.clinic.android.entity.IndexedList;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.utility.DateTimeUtils;
import com.zallano.clinic.android.utility.Print;
import com.zallano.clinic.android.utility.TalkUtils;

/**
 * 主tab的链接listView的adapter
 * 
 */
public class TalkMainAdapter extends BaseSwipeAdapter {
    /**
     * Conversation list adapter with three row types chosen from the item key, each filled
     * differently in fillValues.
     */
    private static final String TAG = TalkMainAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private IndexedList mTalksData = null;
    private Context mContext;
    private int padding;

    public TalkMainAdapter(Context context, IndexedList data) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mTalksData = data;
        // Sets a 10dp bottom gap in pixels, for example 30 px at density 3.0.
        padding = (int) (context.getResources().getDisplayMetrics().density * 10.0F);
    }

    final int TYPE_1_TEAM = 0;   //itemkey 为bot_team的view
    final int TYPE_2_CLINIC = 1; //itemkey 为bot_clinic_xxx的view
    final int TYPE_3_MSG = 2;    //itemkey 不含bot_的view
    /**
     * Returns -1 for a "bot_" key that matches none of the known names; that value is outside 0..2
     * and matches no type check in this class.
     */
    @Override
    public int getItemViewType(int position) {
        int result = -1;
        Indexable indexable = mTalksData.get(position);

        if (indexable.getKey() != null && indexable.getKey().contains("bot_")) {
            if ("bot_team".equals(indexable.getKey())) {
                result = TYPE_1_TEAM;
            } else if ("bot_clinic_welcom".equals(indexable.getKey()) || "bot_clinic_dumai".equals(indexable.getKey()) || "bot_clinic_pridoc".equals(indexable.getKey())) {
                result = TYPE_2_CLINIC;
            } else {
                Print.e(TAG, "get item type error");
            }
        } else {
            result = TYPE_3_MSG;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of TYPE_* constants, because the list recycles views separately
        // for each type.
        return 3;
    }

    @Override
    public int getCount() {
        return mTalksData.size();
    }

    @Override
    public Object getItem(int position) {
        return mTalksData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Team rows use the head layout, whose swipe id differs, so any other type has to map to
     * talkswipe.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        int type = getItemViewType(position);
        return type == TYPE_1_TEAM ? R.id.talkheadswipe : R.id.talkswipe;
    }


    @Override
    public View generateView(int position, ViewGroup parent) {
        final int type = getItemViewType(position);

        View v;
        if(type == TYPE_1_TEAM){
            v = mInflater.inflate(R.layout.talk_list_itemhead, null);
            ItemHeadHolder headHolder = new ItemHeadHolder(v);
            v.setTag(headHolder);
        } else if(TYPE_2_CLINIC == type){
            v = mInflater.inflate(R.layout.talk_list_item, null);
            ItemMsgHolder msgHolder = new ItemMsgHolder(v);
            v.setTag(msgHolder);
        }else {
            v = mInflater.inflate(R.layout.talk_list_item, null);
            ItemMsgHolder msgHolder = new ItemMsgHolder(v);
            v.setTag(msgHolder);
        }
        return v;
    }

    @Override
    public void fillValues(int position, View convertView) {
        Indexable indexable = mTalksData.get(position);

        int type = getItemViewType(position);
        if(type == TYPE_1_TEAM){
            ItemHeadHolder headHolder = (ItemHeadHolder)convertView.getTag();

            // Assumes every team-type entry is a BaseOtherTalk; any other type here throws
            // ClassCastException.
            BaseOtherTalk talkOtherObj = (BaseOtherTalk)indexable;

            headHolder.nameTV.setText(talkOtherObj.getName());
            headHolder.mHeaderPhotoView.setImageResource(talkOtherObj.getIcon());
        }else if(TYPE_2_CLINIC == type){
            ItemMsgHolder msgHolder = (ItemMsgHolder)convertView.getTag();

            try {
                // The padding is reset first because views are recycled; the gap is added only
                // when the next row is a normal conversation, which separates bot rows from
                // messages.
                msgHolder.mSwipe.setPadding(0, 0, 0, 0);
                if(mTalksData.size() > position + 1 && getItemViewType(position + 1) == TYPE_3_MSG){
                    msgHolder.mSwipe.setPadding(0, 0, 0, padding);
                }
            } catch (Exception e) {
            }

            BaseOtherTalk talkOtherObj = (BaseOtherTalk)indexable;

            msgHolder.mIvDel.setVisibility(View.GONE);          //不可删除此会话
            msgHolder.nameTV.setText(talkOtherObj.getName());
            msgHolder.fromTV.setVisibility(View.INVISIBLE);     //不显示来源平台
            //消息头像
            SLYSH.nrKit.setCircleHeaderView(msgHolder.mHeaderPhotoView, null, talkOtherObj.getIcon(), -1, 0, 0, 0, 0);

            // Clinic rows use the plain dot and message rows use the counted badge, so each branch
            // hides the other indicator left over from recycling.
            if(View.INVISIBLE != msgHolder.unReadDotCnt.getVisibility()) {
                msgHolder.unReadDotCnt.setVisibility(View.INVISIBLE);
            }
            if(talkOtherObj.unReadMsgCnt > 0){
                msgHolder.unReadDotOnly.setVisibility(View.VISIBLE);
            }else{
                msgHolder.unReadDotOnly.setVisibility(View.INVISIBLE);
            }
            msgHolder.lastMsgContentTV.setVisibility(View.VISIBLE);
            Object hintObj = talkOtherObj.getDescription(mContext);
            // Any description that is not a String leaves the content line invisible.
            if (hintObj instanceof String) {
                String tmpContent = (String)hintObj;
                msgHolder.lastMsgContentTV.setText(tmpContent);
                msgHolder.lastMsgContentTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0); //左顶端的图片
            }else{
                msgHolder.lastMsgContentTV.setVisibility(View.INVISIBLE);
            }

            //如果有会话
            if(talkOtherObj.lastMsgTime > 0){
                msgHolder.lastMsgDateTV.setText(DateTimeUtils.getShowDate(talkOtherObj.lastMsgTime, mContext));
                msgHolder.lastMsgTimeTV.setText(DateTimeUtils.getShowTime(talkOtherObj.lastMsgTime));
                msgHolder.lastMsgDateTV.setVisibility(View.VISIBLE);
                msgHolder.lastMsgTimeTV.setVisibility(View.VISIBLE);
            }else{
                msgHolder.lastMsgDateTV.setVisibility(View.GONE);
                msgHolder.lastMsgTimeTV.setVisibility(View.GONE);
            }

            if (talkOtherObj.isSendOK()) {
                msgHolder.msgFailedContentTV.setVisibility(View.GONE);
            } else {
                msgHolder.msgFailedContentTV.setVisibility(View.VISIBLE);
            }
        }else {

            ItemMsgHolder msgHolder = (ItemMsgHolder)convertView.getTag();
            // Resets padding that a recycled clinic row may have added.
            msgHolder.mSwipe.setPadding(0, 0, 0, 0);

            // Keys that are null or contain "bot_" fall through with nothing bound, so a recycled
            // view keeps the previous row's contents.
            if(indexable.getKey() != null && !indexable.getKey().contains("bot_")) {

                BaseTalk talkObj = (BaseTalk) mTalksData.get(position);

                msgHolder.mIvDel.setVisibility(View.GONE);

                // Rows with talkType 2 skip setting the name and source text, so those views keep
                // whatever they held before.
                if (talkObj.talkType != 2) {
                    if (!TextUtils.isEmpty(talkObj.highLightName)) {
                        msgHolder.nameTV.setText(talkObj.highLightName);
                    } else {
                        msgHolder.nameTV.setText(TextUtils.isEmpty(talkObj.talkName) ? "" : talkObj.talkName);
                    }
                }

                // 来源 医信 service
                // 私人医生 定制talkId来区分app来源
                if (talkObj.talkType != 2) {
                    // Integer.valueOf throws if parseAppid does not return a numeric string; codes
                    // other than 1 to 3 leave fromTV visible with its previous text.
                    int paltform = Integer.valueOf(TalkUtils.parseAppid(talkObj.talkId));
                    msgHolder.fromTV.setVisibility(View.VISIBLE);
                    switch (paltform) {
                        case 1:
                            msgHolder.fromTV.setText("诊所医信好友");
                            break;
                        case 2:
                            msgHolder.fromTV.setText("诊所服务人员");
                            break;
                        case 3:
                            msgHolder.fromTV.setText("诊所私人医生");
                            break;
                        default:
                            break;
                    }
                }

                //会话的联系人头像
                if (talkObj.personInfo == null) {
                    SLYSH.nrKit.setCircleHeaderView(msgHolder.mHeaderPhotoView, null, R.mipmap.icon_user_headerview_def, -1, 0, 0, 0, 0);
                } else {
                    SLYSH.nrKit.setCircleHeaderView(msgHolder.mHeaderPhotoView, talkObj.personInfo.getThumbnail_image_url(), R.mipmap.icon_user_headerview_def, -1, 0, 0, 0, 0);
                }

                //未读消息
                if (View.INVISIBLE != msgHolder.unReadDotOnly.getVisibility()) {
                    msgHolder.unReadDotOnly.setVisibility(View.INVISIBLE);
                }

                if (talkObj.unReadMsgCnt > 0) {
                    msgHolder.unReadDotCnt.setVisibility(View.VISIBLE);
                    // Counts above 99 are shown as "99+", which keeps the badge narrow.
                    msgHolder.unReadDotCnt.setText(talkObj.unReadMsgCnt > 99 ? "99+" : String.valueOf(talkObj.unReadMsgCnt));
                } else {
                    msgHolder.unReadDotCnt.setVisibility(View.INVISIBLE);
                }

                if (talkObj.lastMsgObj != null) {
                    msgHolder.lastMsgContentTV.setVisibility(View.VISIBLE);
                    final float textSize = msgHolder.lastMsgContentTV.getTextSize();

                    msgHolder.lastMsgContentTV.setText(TalkUtils.getContent(mContext, talkObj.lastMsgObj, textSize));
                    final int contentLeftDrawableResid = TalkUtils.getContentIconResId(talkObj.lastMsgObj);

                    msgHolder.lastMsgContentTV.setCompoundDrawablesWithIntrinsicBounds(contentLeftDrawableResid, 0, 0, 0);
                } else {
                    msgHolder.lastMsgContentTV.setVisibility(View.INVISIBLE);
                }

                //如果有头会话
                if (talkObj.lastMsgTime > 0) {
                    msgHolder.lastMsgDateTV.setVisibility(View.VISIBLE);
                    msgHolder.lastMsgTimeTV.setVisibility(View.VISIBLE);
                    msgHolder.lastMsgDateTV.setText(DateTimeUtils.getShowDate(talkObj.lastMsgTime, mContext));
                    msgHolder.lastMsgTimeTV.setText(DateTimeUtils.getShowTime(talkObj.lastMsgTime));
                } else {
                    msgHolder.lastMsgDateTV.setVisibility(View.GONE);
                    msgHolder.lastMsgTimeTV.setVisibility(View.GONE);
                }

                // The failure mark appears only when a last message exists with direction 1 and
                // status 2.
                if (talkObj.lastMsgObj == null || talkObj.lastMsgObj.direction != 1 || talkObj.lastMsgObj.status != 2) {
                    msgHolder.msgFailedContentTV.setVisibility(View.GONE);
                } else {
                    msgHolder.msgFailedContentTV.setVisibility(View.VISIBLE);
                }

            }
        }
    }


    private class ItemHeadHolder {
        SwipeLayout mSwipe;
        LinearLayout mLayBottom;    //划出时的操作栏

        ImageView mHeaderPhotoView; //消息头像
        TextView nameTV; //消息对应的联系人名称
        ItemHeadHolder(View rootView){
            mSwipe = (SwipeLayout)rootView.findViewById(R.id.talkheadswipe);
            mLayBottom = (LinearLayout)rootView.findViewById(R.id.talkheadbottomviewlay);

            mHeaderPhotoView = (ImageView)rootView.findViewById(R.id.talkheadview);
            nameTV = (TextView)rootView.findViewById(R.id.talkheadname);
        }
    }


    private class ItemMsgHolder {
        SwipeLayout mSwipe;
        LinearLayout mLayBottom;    //划出时的操作栏
        ImageView mIvDel;           //删除图标

        ComHeaderView mHeaderPhotoView; //消息头像
        TextView nameTV; //消息对应的联系人名称
        TextView fromTV; //消息来自于
        TextView unReadDotOnly; //不带个数的未读点
        TextView unReadDotCnt;  //未读消息的右上角个数标记点 不为0才显示
        TextView lastMsgContentTV;  //会话显示的内容, 包括 最后一条消息的内容
        TextView lastMsgDateTV; //会话时间
        TextView lastMsgTimeTV; //会话时间
        TextView msgFailedContentTV; //标记是否发送失败
        ItemMsgHolder(View rootView){
            mSwipe = (SwipeLayout)rootView.findViewById(R.id.talkswipe);
            mLayBottom = (LinearLayout)rootView.findViewById(R.id.talkbottomviewlay);
            mIvDel = (ImageView)rootView.findViewById(R.id.talktrash);

            mHeaderPhotoView = (ComHeaderView)rootView.findViewById(R.id.headerPhoto);
            nameTV = (TextView)rootView.findViewById(R.id.name);
            fromTV = (TextView)rootView.findViewById(R.id.froms);
            unReadDotOnly = (TextView)rootView.findViewById(R.id.unreadDotOnly);
            unReadDotCnt = (TextView)rootView.findViewById(R.id.unreadDotCnt);
            lastMsgContentTV = (TextView)rootView.findViewById(R.id.lastMsgContent);
            lastMsgDateTV = (TextView)rootView.findViewById(R.id.lastMsgDate);
            lastMsgTimeTV = (TextView)rootView.findViewById(R.id.lastMsgTime);
            msgFailedContentTV = (TextView)rootView.findViewById(R.id.failContent);
        }
    }
}
