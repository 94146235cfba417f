/*
 * Displays one product photo: the Photo comes from the arguments, Picasso loads its URL into the
 * image view, and the spinner is hidden on success or failure. A tap asks the parent
 * ProductDetailFragment to open the photo viewer.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import cz.renrezo.databaze_potravin.model.Photo;

import com.squareup.picasso.Callback;

import app.res.DrawableIds;
import app.res.Id;
import app.res.Layout;

public class ProductPhotoFragment extends Fragment {

	private Context context;
	private ImageView imageView;
	private Photo photo;

	private void onImageClick(View view) {
		Fragment parent = getParentFragment();
		// Only a ProductDetailFragment parent reacts; under any other parent the tap does nothing.
		if (parent instanceof ProductDetailFragment) {
			((ProductDetailFragment)parent).openPhotoViewer();
		}
	}

	public static ProductPhotoFragment newInstance(Photo photo) {
		Bundle args = new Bundle();
		args.putParcelable("photo", photo);
		ProductPhotoFragment pdpf = new ProductPhotoFragment();
		pdpf.setArguments(args);
		return pdpf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are expected from newInstance, which stores the photo under this key.
		photo = getArguments().getParcelable("photo");
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(Layout.fragment_product_detail_photo, container, false);
		imageView = rootView.findViewById(Id.iv_photo);
		final ProgressBar progressBar = rootView.findViewById(Id.pg_photo);
		// With a null or empty URL nothing is loaded and the progress bar keeps its layout state.
		if (photo.getUrl() != null && photo.getUrl().length() > 0) {
			// A failed load shows the big placeholder; both callbacks remove the spinner.
			Picasso.get().load(photo.getUrl()).error(DrawableIds.placeholder_big).into(imageView, new Callback() {
				@Override
				public void onSuccess() {
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onError(Exception e) {
					progressBar.setVisibility(View.GONE);
				}
			});
		}

		imageView.setOnClickListener(view -> onImageClick(view));

		return rootView;
	}
}
