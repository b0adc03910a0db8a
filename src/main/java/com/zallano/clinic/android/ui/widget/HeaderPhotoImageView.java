/*
 * Avatar ImageView that draws its image, optionally masked to rounded corners and outlined by a
 * white stroke, then overlays badge bitmaps chosen by role, auth state and sub-role. Each image
 * setter first calls init(), which clears the image and resets role, auth, border and rounding,
 * then stores the new values and the image. So onDraw reads the state left by the last image
 * setter plus any single-field setters called after it. For group avatars the member ids, member
 * count and group flag must be set before that setter, because init() builds the combined member
 * image from them. The auth and hrep badges are static and shared by all instances.
 */
package com.zallano.clinic.android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.GroupChartAvatar;
import com.zallano.clinic.android.entity.PersonalInfo;
import com.zallano.clinic.android.manager.PersonalManager;
import com.zallano.clinic.android.utility.BitmapUtil;
import com.zallano.clinic.android.utility.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class HeaderPhotoImageView extends ImageView {

    /**
     * Pixels per dp from the display metrics; scales the border stroke and the auth badge offset
     * so both keep their size across screen densities.
     */
    private float mDensity;
    private boolean haveBorder;        // 是否有外边框
    private boolean haveRound;            // 是否有圆角
    private PorterDuffXfermode xfermode;
    private Paint paint;
    private RectF rectF;
    private Rect rect;
    /**
     * Decoded again on every init() for this view, unlike the static badges below, which are
     * decoded once and shared by every instance.
     */
    private Bitmap doctorImg;
    private static Bitmap doctorImgAuthV1;
    private static Bitmap doctorImgAuthV2;
    /**
     * 1 or 11 picks the first or second auth badge drawn at the top-left, and only when mRole is
     * 2; init() resets it to 0.
     */
    private int isAuthDoctor;
    /**
     * Only 2 draws the doctor badges, any other value allows the hrep badge instead; init() resets
     * it to 1.
     */
    private int mRole;
    private boolean mIsGroupAvatar = false;

    /**
     * Capacity used for the member list and bitmap array; changing it later with setMembersNum
     * grows membersBmp at the next init() when needed.
     */
    private int mMembersNum = 9;
    private List<Long> membersIds = new ArrayList<Long>(mMembersNum);
    private Bitmap[] membersBmp = new Bitmap[mMembersNum];
    /**
     * Built by init() only while mIsGroupAvatar is true, from one default head per id in
     * membersIds, and shown by the Drawable setHeaderImg.
     */
    private Bitmap combineBitmap = null;

    private PersonalManager mPersonalManager;
    /**
     * Not reset by init(), so it carries over between header setters; 11 enables the bottom-right
     * hrep badge for non-doctor roles.
     */
    private int mSubRole = 0;

    private static Bitmap hrepImg;

    /**
     * Also left alone by init(); setDefaultHeader turns it off and the sub-role setters turn it
     * back on only for sub-role 11.
     */
    private boolean mIsDrawHrepImg = true;

    private Context mContext;

    public HeaderPhotoImageView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HeaderPhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HeaderPhotoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // With no image set, as right after init() cleared it, nothing is drawn, not even badges
        // or the border.
        if (getDrawable() != null) {
            if (haveRound && getDrawable() instanceof BitmapDrawable) {
                Paint drawPaint = ((BitmapDrawable) getDrawable()).getPaint();
                rectF.right = getWidth();
                rectF.bottom = getHeight();
                // The offscreen layer makes SRC_IN combine the image with the rounded mask alone,
                // not with whatever the parent already drew underneath.
                int saveCount = canvas.saveLayer(rectF, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                drawPaint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                drawPaint.setColor(0xff000000);
                // Opaque mask with a 4 px corner radius; under SRC_IN the image keeps only the
                // pixels that fall inside this shape.
                canvas.drawRoundRect(rectF, 4, 4, drawPaint);
                Xfermode xf = drawPaint.getXfermode();
                drawPaint.setXfermode(xfermode);
                // Stretches the bitmap over the whole view so it covers the mask exactly; the
                // scale type stays changed for later draws.
                setScaleType(ScaleType.FIT_XY);
                super.onDraw(canvas);
                // The paint belongs to the BitmapDrawable, so its old xfermode is put back, or a
                // later plain draw would still be masked.
                drawPaint.setXfermode(xf);
                canvas.restoreToCount(saveCount);
            } else {
                super.onDraw(canvas);
            }

            if (mRole == 2) {
                Bitmap realDoctorImg = ImageUtil.resizeBitmapForce(doctorImg, getWidth() / 4, getHeight() / 4);
                // Places the quarter-size badge near the bottom-right with a margin of a quarter
                // of its own size: on a 100x100 view the badge is 25x25 and goes at x = 100 - (6 +
                // 25) = 69, ending 6 px from the edge.
                canvas.drawBitmap(realDoctorImg, getWidth() - (realDoctorImg.getWidth() / 4
                                + realDoctorImg.getWidth()), getHeight()
                                - (realDoctorImg.getHeight() / 4 + realDoctorImg.getHeight()),
                        paint);
                if (realDoctorImg != null && !realDoctorImg.isRecycled()) {
                }

                // 添加认证医生的图标
                if (isAuthDoctor == 1 || isAuthDoctor == 11) {
                    Bitmap vImg = null;
                    if (isAuthDoctor == 1) {
                        // Half the view plus 2 px, e.g. 52x52 on a 100x100 view, drawn from the
                        // top-left corner.
                        vImg = ImageUtil.resizeBitmapForce(doctorImgAuthV1, getWidth() / 2 + 2,
                                getHeight() / 2 + 2);
                    } else if (isAuthDoctor == 11) {
                        vImg = ImageUtil.resizeBitmapForce(doctorImgAuthV2, getWidth() / 2 + 2,
                                getHeight() / 2 + 2);
                    }
                    if (haveBorder) {
                        // Shifted by 2 dp so the badge sits inside the 3 dp white stroke drawn
                        // afterwards.
                        canvas.drawBitmap(vImg, 2 * mDensity, 2 * mDensity, paint);
                        if (vImg != null && !vImg.isRecycled()) {
                        }
                    } else {
                        canvas.drawBitmap(vImg, 0, 0, paint);
                    }
                }
            } else {    // 添加职工健康导的图标
                // Same size and bottom-right placement as the doctor badge, shown only for
                // non-doctor roles.
                if (mSubRole == 11 && mIsDrawHrepImg) {
                    Bitmap jkdbImg = ImageUtil
                            .resizeBitmapForce(hrepImg, getWidth() / 4, getHeight() / 4);
                    canvas.drawBitmap(jkdbImg, getWidth() - (jkdbImg.getWidth() / 4
                                    + jkdbImg.getWidth()), getHeight()
                                    - (jkdbImg.getHeight() / 4 + jkdbImg.getHeight()),
                            paint);
                    if (jkdbImg != null && !jkdbImg.isRecycled()) {
                    }
                }
            }

            if (haveBorder) {
                // Drawn last so the stroke lies over the image and all badges, outlining the
                // canvas clip bounds.
                canvas.getClipBounds(rect);
                paint.setColor(Color.parseColor("#FFFFFFFF"));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3 * mDensity);
                canvas.drawRect(rect, paint);
            }
            // Clears the border color, stroke style and width so the next frame's badges start
            // from a default paint.
            paint.reset();
        }
    }

    private void init() {
        try {
            // Falls back to 1 when the resources cannot be read.
            mDensity = mContext.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            mDensity = 1;
        }

        // Every image setter passes through here, so role, auth, border and rounding start from
        // defaults and must be given again each time.
        mRole = 1;
        isAuthDoctor = 0;

        // Clears the previous image, so a setter handed a null source leaves the view blank.
        setImageBitmap(null);
        doctorImg = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_authdoctor);
        // Decoded only the first time any instance needs them.
        if (doctorImgAuthV1 == null) {
            doctorImgAuthV1 = BitmapFactory
                    .decodeResource(getResources(), R.mipmap.icon_authdoctor_v1);
        }
        if (doctorImgAuthV2 == null) {
            doctorImgAuthV2 = BitmapFactory
                    .decodeResource(getResources(), R.mipmap.icon_authdoctor_v2);
        }
        if (hrepImg == null) {
            hrepImg = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_jkdb);
        }
        haveBorder = false;
        haveRound = false;
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        rectF = new RectF();
        paint = new Paint();
        rect = new Rect();

        // Group mode builds combineBitmap here, so ids and count must be set before the setter
        // that triggers init().
        if (mIsGroupAvatar) {
            mPersonalManager = PersonalManager.getInstance();
            List<GroupChartAvatar> entityList = BitmapUtil.getBitmapEntitys(mContext, mMembersNum);
            if (membersBmp.length < mMembersNum) {
                membersBmp = new Bitmap[mMembersNum];
            }
            // Assumes membersIds holds no more ids than the slot list, or the get throws.
            for (int i = 0; i < membersIds.size(); i++) {
                long uid = membersIds.get(i);
                byte[] avatar = null;
                Bitmap bmp;
                if (avatar == null) {
                    PersonalInfo pi = PersonalManager.getInstance().queryPersonalInfo(uid);
                    // Members with sub-role 1 get the user default head and all others the doctor
                    // one; each is scaled to its slot's size before combining.
                    if (pi.subRole == 1) {
                        bmp = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.img_default_header_user);
                    } else {
                        bmp = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.img_default_header_doctor);
                    }
                } else {
                    bmp = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
                }
                GroupChartAvatar av = entityList.get(i);

                membersBmp[i] = BitmapUtil.zoomBitmap(bmp, av.width, av.height);
            }
            // Joins the slot bitmaps into one image and rounds its corners with radius 4.
            combineBitmap = ImageUtil.curtRoundedCornerBitmap(BitmapUtil.getCombineBitmaps
                    (entityList, membersBmp), 4);
        }
    }

    /**
     * 获取默认头像 type:1 人 type:2 医生 authState:1 认证医生 authState:11 资深认证医生 subRole为1职工
     * subRole 为11 职工健康导
     */
    public void setDefaultHeader(int type, int authState, int subRole) {
        init();
        // Cleared after init() so no hrep badge is overlaid on a default head; sub-role 11 gets
        // its own default image instead.
        mIsDrawHrepImg = false;
        // Types other than 1, 2, -1, -2 and -3 leave the image cleared by init(), so the view
        // draws nothing.
        if (type == 1) {
            // Only user headers store the sub-role; other types keep the old value, but the
            // cleared flag still hides the badge.
            mSubRole = subRole;
            if (mSubRole == 11) {
                setImageResource(R.mipmap.img_default_header_user_hrep);
            } else {
                setImageResource(R.mipmap.img_default_header_user);
            }

        } else if (type == 2) {
            if (authState == 1) {
                setImageResource(R.mipmap.img_default_header_doctor_auth);
            } else if (authState == 11) {
                setImageResource(R.mipmap.img_default_header_doctor_auth_2);
            } else {
                setImageResource(R.mipmap.img_default_header_doctor);
            }
        } else if (type == -1) {
            setImageResource(R.mipmap.img_default_header_group);
        } else if (type == -2) {
            setImageResource(R.drawable.talkinfo_minus_btn);
        } else if (type == -3) {
            setImageResource(R.drawable.talkinfo_add_btn);
        }
    }

    public void setOtherImageResource(int resId, boolean isDrawHrep) {
        // Setting it before init() holds, because init() does not touch this flag.
        mIsDrawHrepImg = isDrawHrep;
        init();
        setImageResource(resId);
    }

    /**
     * In group mode the combined image replaces res, which only has to be non-null, and group mode
     * is cleared so the next call shows a plain drawable again.
     */
    public void setHeaderImg(Drawable res, int role, int isAuth, boolean round, boolean border) {
        init();
        // A null source keeps the defaults and the empty image that init() just set.
        if (res != null) {
            mRole = role;
            isAuthDoctor = isAuth;
            haveRound = round;
            haveBorder = border;
            if (mIsGroupAvatar) {
                setImageBitmap(combineBitmap);
                mIsGroupAvatar = false;
            } else {
                setImageDrawable(res);
            }
        }
    }

    public void setHeaderImg(Drawable res, int role, int isAuth, boolean round, boolean border,
                             int subRole) {
        init();
        if (res != null) {
            mRole = role;
            isAuthDoctor = isAuth;
            haveRound = round;
            haveBorder = border;
            mSubRole = subRole;
            // Sub-role 11 forces the hrep badge on; other values leave the flag as it was, so an
            // earlier setDefaultHeader can still keep it off.
            if (mSubRole == 11) {
                mIsDrawHrepImg = true;
                invalidate();
            }
            setImageDrawable(res);
        }
    }

    /**
     * Like the overload above but for a ready bitmap; neither sub-role overload shows the group
     * image.
     */
    public void setHeaderImg(Bitmap res, int role, int isAuth, boolean round, boolean border,
                             int subRole) {
        init();
        if (res != null) {
            mRole = role;
            isAuthDoctor = isAuth;
            haveRound = round;
            haveBorder = border;
            mSubRole = subRole;
            if (mSubRole == 11) {
                mIsDrawHrepImg = true;
                invalidate();
            }
            setImageBitmap(res);
        }
    }

    /**
     * The single-field setters below skip init(), so they must follow the image setter, which
     * would otherwise reset them.
     */
    public void setRole(int role) {
        mRole = role;
        invalidate();
    }

    public void setAuth(int auth) {
        isAuthDoctor = auth;
        invalidate();
    }

    public void setBoderEnabled(boolean enabled) {
        haveBorder = enabled;
        invalidate();
    }

    public void setRoundEnabled(boolean enabled) {
        haveRound = enabled;
        invalidate();
    }

    public void setIsGroupAvatar(boolean isGroupAvatar) {
        mIsGroupAvatar = isGroupAvatar;
        invalidate();
    }

    /**
     * Keeps the caller's list object itself; the ids are read only at the next init().
     */
    public void setGroupChartUids(List<Long> uids) {
        membersIds = uids;
    }

    /**
     * Takes effect only at the next init(), which asks for this many slots.
     */
    public void setMembersNum(int membersNum) {
        mMembersNum = membersNum;
    }

    /**
     * Does not invalidate; the change shows at the next redraw.
     */
    public void setDrawHrepImg(boolean isDrawHrepImg) {
        mIsDrawHrepImg = isDrawHrepImg;
    }

    public void setSubRole(int subRole) {
        mSubRole = subRole;
        invalidate();
    }
}
