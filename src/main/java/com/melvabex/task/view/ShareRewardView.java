package com.melvabex.task.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.ConditionVariable;
import android.os.Environment;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvabex.common.utils.DensityUtils;
import com.melvabex.task.R;
import com.melvabex.task.bean.ShareRewardInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a share image offscreen from a background image, a QR code and a grid of rewards, then
 * saves it as a JPEG.
 */
public class ShareRewardView extends FrameLayout {

    ////////Begin 定义使用的view
    /**
     * 被分享的控件（全部组件都放在这个控件）
     */
    RelativeLayout     layId_share_bitmap;
    /**
     * 奖励资源
     */
    private GridView   gridView_reward;
    /**
     * 二维码img
     */
    private ImageView  imgId_erweima;
    /**
     * 背景图
     */
    private ImageView  imgId_bg;

    private View       view;

    ////////end
////////begin ViewHolder
    private class RewardViewHolder{
        public ImageView icon;
        public TextView desc;
        public RewardViewHolder(View view){
            this.icon=(ImageView)view.findViewById(R.id.imgId_reward_icon);
            this.desc=(TextView)view.findViewById(R.id.txtId_reward_desc);
        }
    }
    ////////end

    List<ShareRewardInfo.RewardResource> rewardResources        = new ArrayList<>();
    RewardResourceAdapter                rewardResourceAdapter= new RewardResourceAdapter();
    private String                       saveBitmapFile = null;

    public ShareRewardView(@NonNull Context context) {
        this(context, null);
    }

    public ShareRewardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareRewardView(@NonNull Context context, @Nullable AttributeSet attrs,
                           @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // 载入xml布局文件，并绑定view
        view = LayoutInflater.from(getContext()).inflate(R.layout.task_share_reward_layout, this);

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layId_share_bitmap = (RelativeLayout)view.findViewById(R.id.layId_share_bitmap);
        gridView_reward = (GridView)view.findViewById(R.id.GridView_reward);
        imgId_erweima = (ImageView)view.findViewById(R.id.imgId_erweima);
        imgId_bg = (ImageView)view.findViewById(R.id.imgId_bg);

        gridView_reward.setAdapter(rewardResourceAdapter);
    }

    /**
     * Lays out at the target size first, then measures with EXACTLY specs and lays out again at
     * the measured size.
     */
    private void layoutView(View view, int width, int height) {
        // 整个View的大小 参数是左上角 和右下角的坐标
        view.layout(0, 0, width, height);
        /** 当然，measure完后，并不会实际改变View的尺寸，需要调用View.layout方法去进行布局。
         * 按示例调用layout函数后，View的大小将会变成你想要设置成的大小。
         */
        int measuredWidth  = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(measuredWidth, measuredHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private void setBackgroundImg(String imagePath) {
        // A null or empty path leaves the current background as it is. An unreadable file decodes
        // to null and clears the image.
        if(!TextUtils.isEmpty(imagePath)) {
            imgId_bg.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
    }

    private void setErWeiMaImg(ShareRewardInfo.ErWeiMa eweima,Bitmap qcode) {
        // If either argument is null, the QR view keeps its current size and image.
        if(eweima!=null&&qcode!=null){
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(eweima.getWidth(),eweima.getHeight());
            layoutParams.setMargins(0,eweima.getMarginTOp(),0,0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imgId_erweima.setLayoutParams(layoutParams);
            imgId_erweima.setImageBitmap(qcode);
            imgId_erweima.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    private void setRewardResource(ShareRewardInfo.RewardResourceInfo rewardResourceInfo){
        // A null info or a null list leaves the grid and its data unchanged.
        if(rewardResourceInfo!=null&&rewardResourceInfo.getRewardResources()!=null){

            int w=0,h=0;
            // 计算网格宽高（减半）
            for (ShareRewardInfo.RewardResource rewardResource:rewardResourceInfo.getRewardResources()){
                w+=rewardResource.getItemWidth();
                h+=rewardResource.getItemHeight();
            }
            // Width sums every item's width, not only one row's. With 3 items 100 wide and spacing
            // 15, w = 300 + 3*15/2 = 300 + 22 = 322, using integer division.
            w+=rewardResourceInfo.getRewardResources().size()*rewardResourceInfo.getHorizontalSpacing()/2;
            h+=rewardResourceInfo.getRewardResources().size()*rewardResourceInfo.getVerticalSpacing()/2;

            // 设置网格
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(w,h);
            layoutParams.setMargins(0,rewardResourceInfo.getMarginTop(),0,0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            gridView_reward.setLayoutParams(layoutParams);
            gridView_reward.setNumColumns(rewardResourceInfo.getColumn());
            // Halved spacing matches the halved spacing added to the grid size.
            gridView_reward.setHorizontalSpacing(rewardResourceInfo.getHorizontalSpacing()/2);
            gridView_reward.setVerticalSpacing(rewardResourceInfo.getVerticalSpacing()/2);
            gridView_reward.setGravity(Gravity.CENTER);

            // Replaces the list instead of appending to it.
            rewardResources.clear();
            rewardResources.addAll(rewardResourceInfo.getRewardResources());
            rewardResourceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders the view on a worker thread and waits for the saved file path.
     */
    private String viewToBitmap(final View view) {
        final ConditionVariable waitnotify=new ConditionVariable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without it the view will have a dimension of 0,0 and the bitmap will be null
                layoutView(view,1080,1920);

                Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
                // 用来构造Bitmap
                Canvas canvas = new Canvas(returnedBitmap);
                // layoutView已经measure 和layout了
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.draw(canvas);

                // 保存到磁盘
                saveBitmapFile = saveBitmapFile(returnedBitmap);
                // Released only after the file write finishes or fails.
                waitnotify.open();
            }
        }).start();

        // Waits at most 4000 ms. On timeout it returns whatever saveBitmapFile holds: null before
        // any render has finished, otherwise the path from an earlier call.
        waitnotify.block(4000);
        return saveBitmapFile;
    }

    /**
     * Returns null when shareRewardInfo is null. Otherwise it blocks the caller for up to 4 s
     * while the image is rendered.
     */
    public String createShareRewardImg(ShareRewardInfo shareRewardInfo,Bitmap qcode){
        String img=null;

        if(shareRewardInfo==null){
            return img;
        }

        //1.设置背景图
        setBackgroundImg(shareRewardInfo.getBackgroundImgPath());

        //2.设置二维码
        setErWeiMaImg(shareRewardInfo.getErWeiMa(),qcode);

        //3.设置奖品资源
        setRewardResource(shareRewardInfo.getRewardResourceInfo());

        //4.同步生成分享图片
        img=viewToBitmap(this);
        return img;
    }

////////begin 生成分享图片

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public String saveBitmapFile(Bitmap bitmap) {
        // A fixed file name, so each call overwrites the same image.
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + getContext().getPackageName() + "/IMAGE/ShareRewardImage.jpg");// 将要保存图片的路径
        file.deleteOnExit();
        file.getParentFile().mkdirs();
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            // Returns null if the image cannot be written.
            return null;
        }
        return file.getAbsolutePath();
    }
////////end

    /**
     * 奖励资源adapter
     */
    private class RewardResourceAdapter extends BaseAdapter{

        public ShareRewardInfo.RewardResource getRewardResource(int position){
            return rewardResources.get(position);
        }

        @Override
        public int getCount() {
            return rewardResources.size();
        }

        @Override
        public Object getItem(int position) {
            return getRewardResource(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RewardViewHolder rewardViewHolder=null;
            if(convertView==null){
                // Inflated without a parent, so the cell's size comes only from the layout params
                // set below.
                convertView=LayoutInflater.from(getContext()).inflate(R.layout.task_share_reward_layout_item,null);
                rewardViewHolder=new RewardViewHolder(convertView);
                convertView.setTag(rewardViewHolder);
            }
            else{
                rewardViewHolder=(RewardViewHolder)convertView.getTag();
            }

            ShareRewardInfo.RewardResource rewardResource=getRewardResource(position);
            // Each cell takes its own item's width and height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(rewardResource.getItemWidth(),rewardResource.getItemHeight()));
            rewardViewHolder.desc.setText(rewardResource.getRewardDesc());
            rewardViewHolder.desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(view.getContext(), rewardResource.getDescTextSize()));
            // Color.parseColor throws IllegalArgumentException if the color string cannot be
            // parsed.
            rewardViewHolder.desc.setTextColor(Color.parseColor(rewardResource.getDescTextColor()));
            rewardViewHolder.icon.setImageBitmap(BitmapFactory.decodeFile(rewardResource.getRewardIconPath()));
            return convertView;
        }
    }
}
