package android.support.v7.widget;

import android.view.View;

/**
 * Stand-in for the support-v7 RecyclerView: the app uses only its ViewHolder, as the base of
 * plain view holders.
 */
public class RecyclerView {

	public static abstract class ViewHolder {
		public final View itemView;

		/**
		 * A null itemView is kept here. The real ViewHolder throws IllegalArgumentException.
		 */
		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}
}
