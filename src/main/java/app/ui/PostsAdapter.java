/*
 * Shows Post items in a RecyclerView, with an optional featured first row in a larger layout. When
 * hasFeatured is true, position 0 gets mainViewType and item_main_post; every other position uses
 * item_post, which adds a formatted date. Both row types decode HTML entities in the title and
 * load a center-cropped thumbnail with Glide. Row taps go to postListener with the current
 * category; share taps go to PostUtils.sharePost with the activity taken from the share listener's
 * fragment. The posts list is held by reference.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.premiumview.model.Post;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.premiumview.feed.PostShareListener;

import app.premiumview.sync.PostUtils;

import hjs.android.app.R;

import java.util.ArrayList;
import java.util.List;

public final class PostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String category;
    /**
     * Read on each getItemViewType call, so changing it only affects rows that are bound again.
     */
    public boolean hasFeatured = false;
    public final Context context;
    /**
     * View type 1 marks the featured first row and 2 every regular row.
     */
    public final int mainViewType = 1;
    public final List<Post> posts;
    public final int postViewType = 2;

    /**
     * Nullable; both click paths check it when the tap happens.
     */
    public PostClickListener postListener;
    public ShareListener shareListener;

    public interface PostClickListener {
        void onPostClick(Post post, String title);
    }

    /**
     * Declares no methods; share clicks cast it to PostShareListener, so another implementation
     * throws ClassCastException.
     */
    public interface ShareListener {
    }

    public final class MainPostViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final View rowView;
        public final ImageView shareView;
        public final TextView titleView;

        public MainPostViewHolder(View v) {
            super(v);
            this.imageView = v.findViewById(R.id.imageView);
            this.titleView = v.findViewById(R.id.title);
            this.rowView = v.findViewById(R.id.row);
            this.shareView = v.findViewById(R.id.share);
        }
    }

    public final class PostViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final View rowView;
        public final ImageView shareView;
        public final TextView dateView;
        public final TextView titleView;

        public PostViewHolder(View v) {
            super(v);
            this.imageView = v.findViewById(R.id.imageView);
            this.titleView = v.findViewById(R.id.title);
            this.dateView = v.findViewById(R.id.date);
            this.rowView = v.findViewById(R.id.row);
            this.shareView = v.findViewById(R.id.share);
        }
    }

    public PostsAdapter(ArrayList posts, Context context, String category) {
        this.posts = posts;
        this.context = context;
        this.category = category;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // Examples: hasFeatured true gives type 1 at position 0 and type 2 at position 3;
        // hasFeatured false gives type 2 at position 0.
        if (position != 0 || !this.hasFeatured) {
            return this.postViewType;
        }
        return this.mainViewType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than mainViewType gets the regular post layout.
        if (viewType == this.mainViewType) {
            viewHolder = new MainPostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_post, parent, false));
        } else {
            viewHolder = new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post, parent, false));
        }
        return viewHolder;
    }

    @Override
    public final int getItemCount() {
        return this.posts.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the position, decides which binding runs.
        if (holder instanceof MainPostViewHolder) {
            MainPostViewHolder postViewHolder = (MainPostViewHolder) holder;
            final Post post = this.posts.get(position);
            // post.title is dereferenced, so each post needs a title object; a null rendered
            // string shows as empty text.
            String rendered = post.title.rendered;
            if (rendered == null) {
                rendered = "";
            } else {
                rendered = PostUtils.decodeHtmlEntities(rendered);
            }
            postViewHolder.titleView.setText(rendered);
            // A progress animation shows until the thumbnail loads, with automatic disk caching
            // and the memory cache on.
            Glide.with(this.context).load(post.featured_image_thumbnail_url)
                    .placeholder(R.drawable.progress_animation)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .into(postViewHolder.imageView);
            // Listeners and category are read when the click happens, so setting them after
            // binding still takes effect. shareListener must be a PostShareListener, because it
            // is cast.
            postViewHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (PostsAdapter.this.postListener != null) {
                        PostsAdapter.this.postListener.onPostClick(post, PostsAdapter.this.category);
                    }
                }
            });
            postViewHolder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (PostsAdapter.this.shareListener != null) {
                        PostUtils.sharePost(((PostShareListener) PostsAdapter.this.shareListener).fragment.activity, post);
                    }
                }
            });
        } else if (holder instanceof PostViewHolder) {
            PostViewHolder postHolder = (PostViewHolder) holder;
            final Post post = this.posts.get(position);
            String rendered = post.title.rendered;
            if (rendered == null) {
                rendered = "";
            } else {
                rendered = PostUtils.decodeHtmlEntities(rendered);
            }
            postHolder.titleView.setText(rendered);
            // Only regular rows show a date, formatted from post.date by PostUtils.
            postHolder.dateView.setText(PostUtils.formatDate(post.date));
            Glide.with(this.context).load(post.featured_image_thumbnail_url)
                    .placeholder(R.drawable.progress_animation)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .into(postHolder.imageView);
            // Same click rules as the featured row, reading postListener, category and
            // shareListener at tap time.
            postHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (PostsAdapter.this.postListener != null) {
                        PostsAdapter.this.postListener.onPostClick(post, PostsAdapter.this.category);
                    }
                }
            });
            postHolder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (PostsAdapter.this.shareListener != null) {
                        PostUtils.sharePost(((PostShareListener) PostsAdapter.this.shareListener).fragment.activity, post);
                    }
                }
            });
        }
    }
}
