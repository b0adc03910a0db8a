/*
 * Builds an alert-style Dialog from a custom layout. The Builder only stores the title, message,
 * an extra view, up to two buttons with listeners and the cancel settings, so its setters can be
 * called in any order. create() inflates a fresh layout, hides every part left unset, styles the
 * button row by how many buttons exist, and applies the cancel settings. Because a view can have
 * only one parent, a second create() moves the sub view out of the dialog made by the first.
 */
package com.zallano.clinic.android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;

/**
 * The app's own alert dialog, built with {@link Builder}: a title, a message and/or a view of the
 * caller's, and one or two buttons (inflated from custom_dialog).
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private CharSequence title;
		private CharSequence message;
		private View subView;
		private CharSequence positiveButtonText;
		private CharSequence negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * Default true; create() applies this one flag to both back-key cancelling and
		 * touch-outside cancelling.
		 */
		private boolean cancelable = true;
		private DialogInterface.OnCancelListener onCancelListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// The resource is resolved at call time through the Context, and the result goes into
			// the same field as the CharSequence overload.
			this.title = context.getText(title);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getText(message);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		/**
		 * Adds the caller's own view below the message.
		 */
		public Builder addSubView(View v) {
			this.subView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getText(positiveButtonText), listener);
		}

		public Builder setPositiveButton(CharSequence positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getText(negativeButtonText), listener);
		}

		public Builder setNegativeButton(CharSequence negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Whether back and a touch outside close the dialog (default true).
		 */
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
			this.onCancelListener = onCancelListener;
			return this;
		}

		/**
		 * A button press runs its listener and then closes the dialog.
		 */
		public CustomDialog create() {
			return create(true);
		}

		/**
		 * @param autoDismiss false: a button with a listener leaves the dialog open, and the
		 *                    listener closes it when it is done; a button without one still closes it.
		 */
		public CustomDialog create(final boolean autoDismiss) {
			// Each call makes a new dialog and a new layout; the layout is inflated with no parent
			// and only becomes the dialog's content at setContentView below.
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialogTheme);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);

			TextView titleView = (TextView) layout.findViewById(R.id.custom_dialog_title);
			// TextUtils.isEmpty is true for both null and an empty text, so either one hides the
			// title view.
			if (TextUtils.isEmpty(title)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setText(title);
			}

			TextView messageView = (TextView) layout.findViewById(R.id.custom_dialog_message);
			if (TextUtils.isEmpty(message)) {
				messageView.setVisibility(View.GONE);
			} else {
				messageView.setText(message);
			}

			if (subView != null) {
				FrameLayout content = (FrameLayout) layout.findViewById(R.id.custom_dialog_content);
				// A view can have only one parent, and addView throws for a view that already has
				// one, so a view reused from another layout or an earlier dialog is detached
				// first.
				if (subView.getParent() instanceof ViewGroup) {
					((ViewGroup) subView.getParent()).removeView(subView);
				}
				content.addView(subView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				content.setVisibility(View.VISIBLE);
			}

			Button positiveBtn = (Button) layout.findViewById(R.id.custom_dialog_positive);
			Button negativeBtn = (Button) layout.findViewById(R.id.custom_dialog_negative);
			// A button exists whenever its text is non-null; an empty text still counts, unlike
			// the title and message checks above.
			boolean hasPositive = positiveButtonText != null;
			boolean hasNegative = negativeButtonText != null;
			setupButton(dialog, positiveBtn, positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE, autoDismiss);
			setupButton(dialog, negativeBtn, negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE, autoDismiss);
			// Two buttons get the left and right backgrounds; a single button gets the middle
			// background and the divider between the buttons is hidden; with no buttons the whole
			// row and its line are hidden.
			if (hasPositive && hasNegative) {
				positiveBtn.setBackgroundResource(R.drawable.bgcustomdialog_btn_left);
				negativeBtn.setBackgroundResource(R.drawable.bgcustomdialog_btn_right);
			} else {
				// One button takes the whole row.
				layout.findViewById(R.id.custom_dialog_btn_mid_line).setVisibility(View.GONE);
				if (hasPositive) {
					positiveBtn.setBackgroundResource(R.drawable.bgcustomdialog_btn_mid);
				} else if (hasNegative) {
					negativeBtn.setBackgroundResource(R.drawable.bgcustomdialog_btn_mid);
				} else {
					// With no buttons, the dialog closes only by cancelling (when cancelable) or
					// by a dismiss from the caller.
					layout.findViewById(R.id.custom_dialog_btn_line).setVisibility(View.GONE);
					layout.findViewById(R.id.custom_dialog_btn_layout).setVisibility(View.GONE);
				}
			}

			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelable);
			// A null listener is skipped, so cancelling then only closes the dialog.
			if (onCancelListener != null) {
				dialog.setOnCancelListener(onCancelListener);
			}
			return dialog;
		}

		/**
		 * which is passed on to the listener, BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener
		 * can tell the two buttons apart.
		 */
		private void setupButton(final CustomDialog dialog, Button button, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which, final boolean autoDismiss) {
			// A null text hides the button and gives it no click handler.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: with create(false) and a positive listener, a tap calls
					// listener.onClick(dialog, BUTTON_POSITIVE) and leaves the dialog showing;
					// with create(true) the dialog is dismissed after the listener returns.
					if (listener != null) {
						listener.onClick(dialog, which);
						if (autoDismiss) {
							dialog.dismiss();
						}
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
