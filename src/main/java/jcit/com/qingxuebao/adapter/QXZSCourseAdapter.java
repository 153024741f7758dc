/*
 * Feeds a RecyclerView with CourseInfo rows, each showing a title, a time and an image that
 * Picasso loads from the entry's URL. Data come through updateData, which replaces the list, or
 * appendData, which adds to its end. The view-type, holder-creation and binding overrides then
 * work by position. The header and footer counts are 0 and never changed here, so every row is a
 * content row whose position is also its index in mDatas. Row clicks go to the listener given to
 * setOnItemClickListener.
 */
package jcit.com.qingxuebao.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jcit.com.qingxuebao.R;
import jcit.com.qingxuebao.bean.QXZSCourse.CourseInfo;
import jcit.com.qingxuebao.tools.DateUtils;

/**
 * 勤学择师课程列表的adapter
 */

public class QXZSCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final int ITEM_TYPE_HEADER = 1; //头部布局
    private static final int ITEM_TYPE_CONTENT = 2;  //中间内容布局
    private static final int ITEM_TYPE_FOOTER = 3;  //底部布局
    private String TAG = "QXZSCourseAdapter";

    /**
     * Filled only by copying elements from the lists passed to updateData and appendData; callers
     * keep their own lists.
     */
    List<CourseInfo> mDatas = new ArrayList<>(); //数据容器
    private int mHeaderAccount = 0; //头部数目
    private int mBootomAccount = 0; //底部数目
    private LayoutInflater mLayoutInflater; //布局加载类
    private MyItemClickListener myItemClickListener; //自定义key recyclerView 点击事件

    //构造方法，为LayoutInflater对象赋值
    public QXZSCourseAdapter(Context context){
        mLayoutInflater = LayoutInflater.from(context);
    }

    //添加一个刷新数据的函数
    public void updateData(List<CourseInfo> courseList){
        // The data are replaced, not merged: old rows are dropped and every visible row is
        // rebound.
        mDatas.clear();
        mDatas.addAll(courseList);
        notifyDataSetChanged();
    }

    //添加一个添加新数据的函数
    public void appendData(List<CourseInfo> courseList){
        int size = mDatas.size(); //数据原来的长度
        mDatas.addAll(courseList); //添加新数据
        // Example: with 8 rows held and 4 appended, positions 8 to 11 are announced as inserted.
        notifyItemRangeInserted(size, courseList.size()); //通过index和数量通知数据添加到了哪里，同时带出了动画
        //这里将size作为参数返回，那么index=size=mdata原来的长度，
        //意味着插入点是list最后一个数据的下一个位置，正好方至list末尾
    }

    //重写方法，获取当前viewType
    //因为布局不同，所以ViewType也不同
    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)){
            return ITEM_TYPE_HEADER;
        }else if (isFooter(position)){
            return ITEM_TYPE_FOOTER;
        }
        return ITEM_TYPE_CONTENT;
    }

    //重写方法，创建ViewHodler
    //在oncreateViewHolder中创建不同的viewHolder时，因为其参数将类传递过去不是很方便
    //所以在创建viewHolder时，参数传一个view过去，在viewHolder里调用findviewById找到具体布局
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER){
            return new HeaderHolder(mLayoutInflater.inflate(R.layout.header,parent,false));
        }else if (viewType == ITEM_TYPE_CONTENT){
            // Content rows use the recyclerview layout, which needs the iv and textview1 to
            // textview4 ids that ContentViewHolder looks up and that binding writes to.
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.recyclerview,parent,false));
            //注意：这里不能填简单的转换名称如(R.layout.recyclerview)而需要填LayoutInflater.inflate
            //这里容易没注意
        }else if (viewType == ITEM_TYPE_FOOTER){
            return new FooterHolder(mLayoutInflater.inflate(R.layout.footer,parent,false));
        }

        return null;
    }

    //重写方法，为每个ViewHolder绑定数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder){

        }else if (holder instanceof ContentViewHolder){
            //时间戳需要转换成具体的时间
            String time = mDatas.get(position - mHeaderAccount).getBeginTime(); //获取时间戳
            if (time != null){
                String date = DateUtils.timet(time);
                Log.e(TAG,time + "->" + date);
                ((ContentViewHolder) holder).textView_3.setText("时间：" + date);
            }else if (time == null){
                Log.e(TAG,"timeStamp为null");
                ((ContentViewHolder) holder).textView_3.setText("未设置课时");
            }

            //设置中间item的标题
            ContentViewHolder holder1 = (ContentViewHolder) holder;
            holder1.textView_1.setText(mDatas.get(position - mHeaderAccount).getVideo_title());

            //设置中间item的图片
            Picasso.get().load(mDatas.get(position - mHeaderAccount).getImageurl()).into(holder1.imageView);
        }else if (holder instanceof FooterHolder){

        }
    }

    //返回所有item的数量
    @Override
    public int getItemCount() {
        return mDatas.size() + mHeaderAccount + mBootomAccount;
    }

    //判断是否是头部
    public boolean isHeader(int position){
        // Both checks depend only on the two counts and mDatas.size(). When a count is 0, the
        // matching check is false for every position.
        return mHeaderAccount != 0 && position < mHeaderAccount;
    }

    //判断是否是底部
    public boolean isFooter(int position){
        return mBootomAccount != 0 && position >= mHeaderAccount + getContentItemCount();
    }

    //返回有效数据的数量
    public int getContentItemCount(){
        return mDatas.size();
    }

    //创建中间布局的ViewHolder，里面要实现viewHolder的点击事件
    public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView;
        /**
         * Holds the views found once per row view, so binding does not repeat findViewById
         * lookups.
         */
        TextView textView_1,textView_2,textView_3,textView_4;

        public ContentViewHolder(View view){
            super(view);
            //view.findViewById会有一个返回值，所以为了提高代码的维护性，统一在里面进行即可
            //可以直接使用此holder里的各个控件属性，而不用再次findViewById
            view.setOnClickListener(this);
            imageView = (ImageView) view.findViewById(R.id.iv);
            textView_1 = view.findViewById(R.id.textview1);
            textView_2 = view.findViewById(R.id.textview2);
            textView_3 = view.findViewById(R.id.textview3);
            textView_4 = view.findViewById(R.id.textview4);
        }

        @Override
        public void onClick(View view) {
            //getposition拿到的position值包含header的数量
            if (myItemClickListener != null){
                // The reported position is the adapter position, header rows included; with no
                // headers it equals the index in mDatas.
                myItemClickListener.onItemClick(view,getPosition());
            }
        }
    }

    //添加viewHolder头部和底部时在这里也要定义
    public class HeaderHolder extends RecyclerView.ViewHolder{
        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder{
        public FooterHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    //在下之类的类中调用此函数为中间布局创建点击事件
    public void setOnItemClickListener(MyItemClickListener listener){
        // Only one listener is held. A new call replaces it, and null stops click delivery.
        this.myItemClickListener = listener;
    }

    //为RecyclerView创建点击事件
    public interface MyItemClickListener{
        /**
         * Called from ContentViewHolder.onClick with the clicked row view and its position.
         */
        public void onItemClick(View view, int postion);
    }

}
