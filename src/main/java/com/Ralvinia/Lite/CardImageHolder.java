/*
 * Pairs an ImageView with the CardSuitNumber it shows. Both are fixed at construction and read
 * back through two getters.
 */
package com.Ralvinia.Lite;

import android.widget.ImageView;

public class CardImageHolder {
	private ImageView imageView;
	private CardSuitNumber card;
	
	public CardImageHolder(ImageView imageView, CardSuitNumber card) {
		this.imageView = imageView;
		this.card = card;
	}

	 public ImageView getImageView() {
		return imageView;
	}

	 public CardSuitNumber getCard() {
		return card;
	}
}
