/*
 * Shows a swipeable full-screen gallery of images and videos passed in through the launching
 * intent, with a page counter, a back button and a delete button. The intent supplies a list of
 * FilePath items and a start index. The pager adapter builds one holder per page, a video holder
 * for one file type and an image holder otherwise, and records it in a shared listener list. Page
 * changes and pausing are broadcast through that list, and destroying a page or the activity
 * releases its holders. Deleting removes the current item, rebuilds every page and returns the
 * shortened list as the activity result.
 */
package com.zenvora.decoratioprocess.upload_file;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chen.library.activity.BaseActivity;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.utils.ImageLoadUtils;
import com.zenvora.decoratioprocess.viewholder.PreViewVideoHolder;

import java.util.ArrayList;

/**
 * 图片浏览查看页面
 */

public class ImagePreviewActivity extends BaseActivity {

    /**
     * Intent extras: the start index defaults to 0 when absent, and the path list must be a
     * serializable ArrayList of FilePath.
     */
    public static final String IMAGE_POSITION_KEY = "imagePositionKey";
    public static final String IMAGE_PATH_KEY = "imagePathKey";
    /**
     * Transition name set on the pager so a shared-element transition from the launching screen
     * can target it.
     */
    public static final String TRANSIT_PIC = "picture";

    TextView page;
    ViewPager mPager;
    private ImagePagerAdapter adapter;
    private ArrayList<FilePath> list;
    /**
     * Holders of the pages the adapter has built and not yet destroyed: added in instantiateItem,
     * removed in destroyItem, released in onDestroy.
     */
    private ArrayList<OnViewHolderLister> viewholderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, content is laid out under the status and navigation bars and both bars
        // are made transparent, so images run edge to edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int color = getResources().getColor(R.color.transparent);
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_image_viewer);
        // Binding wires the back and delete click handlers, so it must follow setContentView; page
        // and mPager are looked up separately in init.
        ButterKnife.bind(this);
        init();
    }

    private void setPageText(String text) {
        page.setText(text);
    }

    private void init() {
        page = findViewById(R.id.text);
        mPager = findViewById(R.id.viewpager);
        mPager.setOffscreenPageLimit(1);
        Intent intent = getIntent();
        if (intent != null) {
            // The list stays null when the extra is missing, and the counter and the adapter count
            // then treat it as empty.
            list = (ArrayList<FilePath>) intent.getSerializableExtra(IMAGE_PATH_KEY);
            int position = intent.getIntExtra(IMAGE_POSITION_KEY, 0);
            updatePageTV(position);
            // An empty or missing list never gets an adapter; only the error message is shown.
            if (list != null && list.size() != 0) {
                adapter = new ImagePagerAdapter();
                mPager.setAdapter(adapter);
                // Passing false jumps straight to the start page without a scroll animation.
                mPager.setCurrentItem(position, false);
                // ViewPager raises limits below 1 to its default of 1, so one neighbour on each
                // side is still kept built.
                mPager.setOffscreenPageLimit(0);
                mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        updatePageTV(position);
                        // Every live holder receives the newly selected position; the image holder
                        // ignores it.
                        notifyOtherHolderRest(position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                ViewCompat.setTransitionName(mPager, TRANSIT_PIC);
            } else {
                showMsg(getString(R.string.image_view_error));
            }
        } else {
            showMsg(getString(R.string.image_view_error));
        }

    }

    private void updatePageTV(int position) {
        if (list == null) {
            return;
        }
        // The addition runs before the string concatenation, so index 0 of 5 items reads 1/5.
        setPageText(position + 1 + "/" + list.size());
    }

    @OnClick(R.id.back_iv)
    public void onBackIvClicked() {
        finish();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // -1 matches no page, so every holder is told that no page is current while the screen is
        // paused.
        notifyOtherHolderRest(-1);
    }

    private void notifyOtherHolderRest(int exceptPosition) {
        for (OnViewHolderLister lister : viewholderList) {
            lister.onPageChange(exceptPosition);
        }
    }

    @OnClick(R.id.delete_iv)
    public void onDeleteIvClicked() {
        try {
            int position = mPager.getCurrentItem();
            // Any failure in these steps, including a missing list or adapter, is caught and only
            // printed.
            list.remove(position);
            // Because getItemPosition returns POSITION_NONE, this makes the pager destroy and
            // rebuild every page, so later items move into the freed index.
            adapter.notifyDataSetChanged();
            // Example: with 3 items and the third shown, removal leaves 2 and the counter reads
            // 2/2. Removing the only item gives min(0, -1) = -1, and the counter reads 0/0.
            updatePageTV(Math.min(mPager.getCurrentItem(), list.size() - 1));
            Intent intent = new Intent();
            intent.putExtra("data", list);
            // The result is set again after each deletion, so the caller gets the list as it stood
            // after the last one, under the key data.
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewholderList != null) {
            // Only holders of pages still alive remain here, because destroyItem already released
            // and removed the others.
            for (OnViewHolderLister lister : viewholderList) {
                if (lister != null)
                    lister.release();
            }
        }
    }

    /**
     * Contract between the activity and each page: onPageChange receives the selected position or
     * -1, getView returns the page root, and release frees page resources.
     */
    public interface OnViewHolderLister {
        void onPageChange(int position);

        View getView();

        void release();
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FilePath filePath = list.get(position);
            OnViewHolderLister holder = null;
            // file type 2 is a video
            if (2 == filePath.getFileType()) {
                holder = createVideoView(position, filePath);
            } else {
                holder = createImageView(position, filePath);
            }
            // The holder is stored as the view's tag so destroyItem can find and release it from
            // the view alone.
            viewholderList.add(holder);
            View view = holder.getView();
            view.setTag(holder);
            container.addView(view);

            // The view itself is the page key, which matches the identity test in
            // isViewFromObject.
            return view;
        }

        private OnViewHolderLister createVideoView(int position, FilePath filePath) {
            // Inflated without a parent because instantiateItem adds the view to the container
            // itself.
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_viewer, null);
            return new PreViewVideoHolder(position, rootView, filePath);
        }

        private OnViewHolderLister createImageView(int position, FilePath filePath) {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_image_viewer, null);
            return new ImagePreViewHolder(position, rootView, filePath);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                OnViewHolderLister holder = (OnViewHolderLister) ((View) object).getTag();
                // Release comes before removal from viewholderList. A failure in either is
                // printed, and the view is still removed from the container.
                holder.release();
                viewholderList.remove(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as gone on each data change, which lets a
            // deletion rebuild pages at their new indexes.
            return POSITION_NONE;
        }

        class ImagePreViewHolder extends RecyclerView.ViewHolder implements OnViewHolderLister {
            @BindView(R.id.drag_image_viewer)
            PhotoView dragImageViewer;

            @BindView(R.id.progress)
            ProgressBar progress;

            ImagePreViewHolder(int position, View rootView, FilePath filePath) {
                super(rootView);
                // Binding fills dragImageViewer and progress; the load listener below uses
                // progress.
                ButterKnife.bind(this, rootView);
                String url = filePath.getFullUrl();
                PhotoView imageView = rootView.findViewById(R.id.drag_image_viewer);
                // A single tap on the photo closes the whole viewer.
                imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageView view, float x, float y) {
                        ImagePreviewActivity.this.finish();
                    }
                });

                RequestOptions requestOptions = new RequestOptions();
                // Only the decoded image is cached on disk, not the original source data.
                requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                RequestListener listener = new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // The exception is nullable, so printing it is guarded.
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        progress.setVisibility(View.GONE);
                        showMsg("图片加载异常");
                        // Returning false leaves Glide's normal failure handling of the target in
                        // place after the spinner is hidden and the message shown.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        // Returning false lets Glide put the loaded image into the PhotoView
                        // itself.
                        return false;
                    }
                };
                // The stored URL is made absolute before loading into the PhotoView, and the
                // listener hides the spinner on either outcome.
                Glide.with(getContext()).load(ImageLoadUtils.createAbsoluteUrl(url)).apply(requestOptions).listener(listener).into(imageView);
            }

            /**
             * Image pages keep no per-page state, so page changes and release need no work here.
             */
            @Override
            public void onPageChange(int position) {

            }

            @Override
            public View getView() {
                return itemView;
            }

            @Override
            public void release() {

            }
        }
    }
}
