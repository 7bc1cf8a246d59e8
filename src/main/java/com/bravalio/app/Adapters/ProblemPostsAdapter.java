/*
 * Adapter for one problem's conversation. Remote posts come in through addGroup, each day title
 * followed by its posts, and local posts through addLocalPost; every local post comes after all
 * the remote rows. getView draws a centred title for a String and a post row otherwise, with
 * doctor posts on the left and the user's on the right, showing text or an image.
 * synchronizedPosts moves pending local posts to sent or failed. A failed post's resend button
 * removes it and hands it to the reupload listener.
 */
package com.bravalio.app.Adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.app.Image.ImageLoader;
import com.bravalio.app.Model.LocalProblemPost;
import com.bravalio.app.Model.ProblemPost;
import com.bravalio.app.R;
import com.bravalio.app.View.WebImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation of one problem: day titles with the posts from the API, then the posts written
 * here, with their sending state.
 */
public class ProblemPostsAdapter extends BaseAdapter {
	/**
	 * onViewPost is called when the picture of an image post is tapped, for remote and local posts
	 * alike.
	 */
	public interface ClickLocalPostListener {
		void onDeletePost(ProblemPost post);

		void onViewPost(ProblemPost post);
	}

	/**
	 * Gets a failed local post after its resend button has taken it out of this adapter.
	 */
	public interface OnReuploadClickListener {
		void onClick(ProblemPost post);
	}

	/**
	 * Gets the adapter's doctorId when the author area of a doctor post is tapped.
	 */
	public interface OnDoctorViewClickListener {
		void onClick(String doctorId);
	}

	private final Context context;
	/** Day titles (String) and posts (ProblemPost) from the API, in order. */
	private final ArrayList<Object> items = new ArrayList<Object>();
	/**
	 * Posts written on this device, shown after all of items in the order they were added.
	 */
	private final ArrayList<LocalProblemPost> localPosts = new ArrayList<LocalProblemPost>();
	private String doctorId;
	private String doctorName;
	private String doctorTitle;
	private String doctorAvatar;
	private boolean isMine;
	private int problemStatus;
	private ClickLocalPostListener clickLocalPostListener;
	private OnReuploadClickListener onReuploadClickListener;
	private OnDoctorViewClickListener onDoctorViewClickListener;

	public ProblemPostsAdapter(Context context) {
		this.context = context;
	}

	/** The index of a problem status in the problem_status names: waiting, answered or closed. */
	public static int statusIndex(int status) {
		if (status == 0) {
			return 0;
		}
		// Status 0 maps to 0, 2, 4 and 6 map to 2, and any other value, negatives included, maps
		// to 1; for example 3 gives 1 and 4 gives 2.
		return status == 2 || status == 4 || status == 6 ? 2 : 1;
	}

	public void setDoctorId(String doctorId) { this.doctorId = doctorId; }
	public void setDoctorName(String doctorName) { this.doctorName = doctorName; }
	public void setDoctorTitle(String doctorTitle) { this.doctorTitle = doctorTitle; }
	public void setDoctorAvatar(String doctorAvatar) { this.doctorAvatar = doctorAvatar; }
	public void setIsMine(boolean isMine) { this.isMine = isMine; }
	public void setProblemStatus(int problemStatus) { this.problemStatus = problemStatus; }
	public void setClickLocalPostListener(ClickLocalPostListener listener) { clickLocalPostListener = listener; }
	public void setOnReuploadClickListener(OnReuploadClickListener listener) { onReuploadClickListener = listener; }
	public void setOnDoctorViewClickListener(OnDoctorViewClickListener listener) { onDoctorViewClickListener = listener; }

	public void addGroup(String groupId, String title, List<ProblemPost> posts) {
		// The title goes in before its posts so it is drawn as the day row above them. Unlike
		// clear and synchronizedPosts, this does not notify observers, so the view shows the new
		// rows after the next notifyDataSetChanged.
		items.add(title);
		items.addAll(posts);
	}

	public void addLocalPost(LocalProblemPost post) {
		// Does not notify observers either; the row appears on the next notifyDataSetChanged.
		localPosts.add(post);
	}

	/** The local posts not yet sent, and not failed. */
	public ArrayList<ProblemPost> getLocalPosts() {
		ArrayList<ProblemPost> pending = new ArrayList<ProblemPost>();
		for (LocalProblemPost post : localPosts) {
			// A post is pending when its status is neither sent nor failed. The returned list is
			// new, but the post objects in it are the adapter's own, so status changes on them
			// show in the list.
			if (post.getPostStatus() != LocalProblemPost.STATUS_SENT && post.getPostStatus() != LocalProblemPost.STATUS_FAILED) {
				pending.add(post);
			}
		}
		return pending;
	}

	/** Marks the pending posts sent, or failed with a re-send button. */
	public void synchronizedPosts(boolean ok) {
		// The pending list is taken before the loop, and posts already sent or failed keep their
		// status.
		for (ProblemPost post : getLocalPosts()) {
			((LocalProblemPost) post).setPostStatus(ok ? LocalProblemPost.STATUS_SENT : LocalProblemPost.STATUS_FAILED);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		localPosts.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Remote rows come first, then local ones: with 3 items and 2 local posts the count is 5,
		// and positions 3 and 4 are local posts 0 and 1.
		return items.size() + localPosts.size();
	}

	@Override
	public Object getItem(int position) {
		return position < items.size() ? items.get(position) : localPosts.get(position - items.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep recycled title TextViews and post layouts apart, which the casts of
		// convertView in getView rely on.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof String ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof String) {
			// Thanks to the view type, a recycled view here is always a title TextView.
			TextView titleView = convertView != null ? (TextView) convertView : new TextView(context);
			titleView.setGravity(Gravity.CENTER);
			titleView.setText((String) item);
			return titleView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.problem_post_item, parent, false);
		}
		final ProblemPost post = (ProblemPost) item;
		((LinearLayout) convertView).setGravity(post.getIsFromDoctor() ? Gravity.LEFT : Gravity.RIGHT);

		View authorView = convertView.findViewById(R.id.post_author);
		WebImageView avatarView = (WebImageView) convertView.findViewById(R.id.post_avatar);
		TextView nameView = (TextView) convertView.findViewById(R.id.post_name);
		if (post.getIsFromDoctor()) {
			nameView.setText(doctorName + "  " + doctorTitle);
			// The default avatar goes in first and the URL is set before showImage, because the
			// loader reads the URL from the view and replaces the placeholder when the download
			// arrives.
			avatarView.setImageResource(R.drawable.icon_doc_default_avatar);
			avatarView.setImageURL(doctorAvatar);
			avatarView.setIsCircular(true);
			ImageLoader.getInstance(context).showImage(avatarView);
			authorView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (onDoctorViewClickListener != null) {
						onDoctorViewClickListener.onClick(doctorId);
					}
				}
			});
		} else {
			nameView.setText(R.string.me);
			// Clearing the URL makes a load still running for this recycled view skip it, since
			// the loader compares URLs before setting the bitmap.
			avatarView.setImageURL(null);
			avatarView.setImageResource(R.drawable.icon_user_default_avatar);
			// Drops a doctor listener left on a recycled row.
			authorView.setOnClickListener(null);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.post_text);
		WebImageView imageView = (WebImageView) convertView.findViewById(R.id.post_image);
		boolean isImage = post.getContentType() == ProblemPost.TYPE_IMAGE;
		textView.setVisibility(isImage ? View.GONE : View.VISIBLE);
		imageView.setVisibility(isImage ? View.VISIBLE : View.GONE);
		textView.setText(post.getContent());
		if (isImage) {
			// The placeholder shows until the image arrives, or stays if the local file cannot be
			// decoded.
			imageView.setImageResource(R.drawable.icon_image_default);
			if (post.isMediaRemote()) {
				imageView.setImageURL(post.getMediaURI());
				ImageLoader.getInstance(context).showImage(imageView);
			} else {
				imageView.setImageURL(null);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes the file at a quarter of its width and height;
				// 4000×3000 becomes 1000×750, keeping list rows light on memory.
				options.inSampleSize = 4;
				android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(post.getMediaURI(), options);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (clickLocalPostListener != null) {
						clickLocalPostListener.onViewPost(post);
					}
				}
			});
		}

		TextView statusView = (TextView) convertView.findViewById(R.id.post_status);
		View resendView = convertView.findViewById(R.id.post_resend);
		// Posts from the API count as sent, so they show neither status text nor resend button.
		int status = post instanceof LocalProblemPost ? ((LocalProblemPost) post).getPostStatus() : LocalProblemPost.STATUS_SENT;
		// The status text shows only while a local post is pending.
		statusView.setVisibility(status == LocalProblemPost.STATUS_SENT || status == LocalProblemPost.STATUS_FAILED ? View.GONE : View.VISIBLE);
		resendView.setVisibility(status == LocalProblemPost.STATUS_FAILED ? View.VISIBLE : View.GONE);
		// The listener is set on every post row, but the button is visible only for failed posts.
		resendView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The failed post makes way for the copy that is sent again.
				localPosts.remove(post);
				if (onReuploadClickListener != null) {
					onReuploadClickListener.onClick(post);
				}
			}
		});
		return convertView;
	}
}
