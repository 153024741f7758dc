/*
 * Feeds a RecyclerView with Course.ResponseDataBean rows, each showing a rounded image, a source
 * label, a formatted time and the course name. Callers replace the list with updateData or add to
 * its end with appendData. getItemViewType, onCreateViewHolder and onBindViewHolder then choose
 * one of three row layouts by position. The header and footer counts start at 0 and nothing here
 * changes them, so every position is a content row and equals an index in mDatas. Clicks on
 * content rows go to the listener set through setOnItemClickListener.
 */
package jcit.com.qingxuebao.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jcit.com.qingxuebao.QinxuebaoApplication;
import jcit.com.qingxuebao.R;
import jcit.com.qingxuebao.bean.JC.Course;
import jcit.com.qingxuebao.tools.DateUtils;

/**
 * 勤学宝课程列表的adapter
 */

public class QXBCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_HEADER = 1; //头部布局
    private static final int ITEM_TYPE_CONTENT = 2;  //中间内容布局
    private static final int ITEM_TYPE_FOOTER = 3;  //底部布局
    private String TAG = "QXBCourseAdapter";

    /**
     * Owned by the adapter: updateData and appendData copy the caller's elements into it, so later
     * structural changes to the caller's list are not seen here.
     */
    List<Course.ResponseDataBean> mDatas = new ArrayList<>(); //数据容器
    private int mHeaderAccount = 0; //头部数目
    private int mBootomAccount = 0; //底部数目
    private LayoutInflater mLayoutInflater; //布局加载类
    private MyItemClickListener myItemClickListener; //自定义key recyclerView 点击事件

    /**
     * Read once in the constructor, so an adapter keeps the base URL string it got even if the
     * application's value changes later.
     */
    private String mBaseUrl; //base_url用于拼接勤学宝图片资源的地址

    //构造方法，为LayoutInflater对象赋值
    public QXBCourseAdapter(Context context){
        this.mLayoutInflater = LayoutInflater.from(context);
        mBaseUrl = QinxuebaoApplication.getInstance().getmBaseUrl();
    }

    //添加一个刷新数据的函数
    public void updateData(List<Course.ResponseDataBean> courseList){
        // Clearing before adding leaves the list holding exactly the elements of courseList.
        // notifyDataSetChanged then rebinds every row, because no positions are tracked.
        mDatas.clear();
        mDatas.addAll(courseList);
        notifyDataSetChanged();
    }

    //添加一个添加新数据的函数
    public void appendData(List<Course.ResponseDataBean> courseList){
        int size = mDatas.size(); //数据原来的长度
        mDatas.addAll(courseList); //添加新数据
        // Example: with 10 courses held and 5 appended, rows 10 to 14 are announced as inserted.
        // No header offset is needed because mHeaderAccount stays 0.
        notifyItemRangeInserted(size, courseList.size()); //通过index和数量通知数据添加到了哪里，同时带出了动画
        //这里将size作为参数返回，那么index=size=mdata原来的长度，
        //意味着插入点是list最后一个数据的下一个位置，正好方至list末尾
    }

    //重写方法，获取当前viewType
    //因为布局不同，所以ViewType也不同
    @Override
    public int getItemViewType(int position) {
        // Header rows come first, then content, then footer; with both counts at 0 every position
        // returns ITEM_TYPE_CONTENT.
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
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.recyclerview_circle_image_view,parent,false));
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
            // Subtracting the header count turns an adapter position into an index in mDatas. For
            // example, with one header, position 1 would read mDatas.get(0).
            int pos = position - mHeaderAccount;

            //加载图片，勤学择师的数据给出完整的图片地址
            //勤学宝的课程列表的图片地址需要拼接mBaseUrl
            //因此在这里判断是从哪个API获取的数据即可
            if (mDatas.get(pos).isIsWebSite()){
                ContentViewHolder holder1 = (ContentViewHolder) holder;
                holder1.textView_2.setText("来源："+"勤学择师");
                String imgPath = mDatas.get(pos).getCourseImagePath(); //图片资源的网址
                // Picasso is only called when a full address is present.
                if (!imgPath.equals("")) {
                    Picasso.get().load(imgPath).into(holder1.imageView);
                }
            }else{
                ContentViewHolder holder1 = (ContentViewHolder) holder;
                holder1.textView_2.setText("来源："+"勤学宝");
                String imgPath = mBaseUrl + mDatas.get(pos).getCourseImagePath(); //图片资源的网址
                Log.e(TAG,"imgPath：" + imgPath);
                // An empty course path leaves only the base URL, which is no picture.
                if (!imgPath.equals(mBaseUrl)){
                    Picasso.get().load(imgPath).into(holder1.imageView);
                }
            }

            //格式化时间
            String time = mDatas.get(pos).getCurrentDateTime(); //时间戳
            // Takes the 10 characters at indexes 6 to 15. No time, or a shorter one, shows that no
            // lesson time is set.
            String timeStamp = time != null && time.length() >= 16 ? time.substring(6,16) : null; //提取时间戳
            if (timeStamp != null){
                String date = DateUtils.timet(timeStamp);
                Log.e(TAG,timeStamp + "->" + date);
                ((ContentViewHolder) holder).textView_3.setText("时间：" + date);
            }else if (timeStamp == null){
                Log.e(TAG,"timeStamp为null");
                ((ContentViewHolder) holder).textView_3.setText("未设置课时");
            }

            //加载文字
            ((ContentViewHolder) holder).textView_1.setText(mDatas.get(pos).getName());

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
        return mHeaderAccount != 0 && position < mHeaderAccount;
    }

    //判断是否是底部
    public boolean isFooter(int position){
        // A footer would start right after the last content row. For example, with 3 courses and
        // no header, position 3 would be the first footer if mBootomAccount were non-zero.
        return mBootomAccount != 0 && position >= mHeaderAccount + getContentItemCount();
    }

    //返回有效数据的数量
    public int getContentItemCount(){
        return mDatas.size();
    }

    //创建中间布局的ViewHolder，里面要实现viewHolder的点击事件
    public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        RoundedImageView imageView;
        TextView textView_1,textView_2,textView_3,textView_4;

        public ContentViewHolder(View view){
            super(view);
            //view.findViewById会有一个返回值，所以为了提高代码的维护性，统一在里面进行即可
            //可以直接使用此holder里的各个控件属性，而不用再次findViewById
            view.setOnClickListener(this);
            imageView = view.findViewById(R.id.iv);
            textView_1 = view.findViewById(R.id.textview1);
            textView_2 = view.findViewById(R.id.textview2);
            textView_3 = view.findViewById(R.id.textview3);
            textView_4 = view.findViewById(R.id.textview4);
        }

        @Override
        public void onClick(View view) {
            //getposition拿到的position值包含header的数量
            if (myItemClickListener != null){
                // The listener gets the adapter position, so a receiver subtracts the header count
                // to index the data; with no headers the two are equal.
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
        // Only one listener is held. A new call replaces it, and null turns clicks off because
        // onClick checks for null.
        this.myItemClickListener = listener;
    }

    //为RecyclerView创建点击事件
    public interface MyItemClickListener{
        public void onItemClick(View view, int postion);
    }
}
