/*
 * Builds a fixed catalogue of eight promoted apps and lets a caller pick one at random. Each entry
 * holds a localized title and category text read from the given Context, an icon, two preview
 * images and a market URI. Callers call getRandomGame and then read currentGame, which stays null
 * until that first call.
 */
package ring.soundblaster.supermario;

import android.content.Context;

import java.util.ArrayList;

public class Promote {
	/**
	 * Non-static inner class, so each Game instance is tied to an enclosing Promote.
	 */
	public class Game{
		public CharSequence gameTitle = "";
		public CharSequence gameContent = "";
		
		/**
		 * Drawable resource ids from R.drawable, not loaded images.
		 */
		public int gamePreview1, gamePreview2, gameIcon;
		public String gameUri = "";
		
		public Game(CharSequence title, CharSequence content, int icon, int preview1, int preview2, String uri) {
			gameIcon = icon;
			gameTitle = title;
			gameContent = content;
			gamePreview1 = preview1;
			gamePreview2 = preview2;
			gameUri = uri;
		}
	}
	
	private ArrayList<Game> gameList;
	private Context mContext;
	
	public Game currentGame = null;
	
	public Promote( Context ctx){
		gameList = new ArrayList<Game>();
		mContext = ctx;
		
		// Every colouring entry shares R.string.color as its content text, and the puzzle entries
		// below share R.string.puzzle.
		gameList.add(new Game(mContext.getText(R.string.dora_color), mContext.getText(R.string.color), 
								R.drawable.doracolor_icon, R.drawable.doracolor1, R.drawable.doracolor2, 
								"market://details?id=paint.coloring.color"));
		gameList.add(new Game(mContext.getText(R.string.princess_color), mContext.getText(R.string.color), 
				R.drawable.princesscolor_icon, R.drawable.princesscolor1, R.drawable.princesscolor2, 
				"market://details?id=paint.colorme.princess"));
		gameList.add(new Game(mContext.getText(R.string.toystory_color), mContext.getText(R.string.color), 
				R.drawable.toystorycolor_icon, R.drawable.toystorycolor1, R.drawable.toystorycolor2, 
				"market://details?id=paint.colorme.toystory"));
		gameList.add(new Game(mContext.getText(R.string.nemo_color), mContext.getText(R.string.color), 
				R.drawable.nemocolor_icon, R.drawable.nemocolor1, R.drawable.nemocolor2, 
				"market://details?id=paint.colorme.nemo"));
		
		gameList.add(new Game(mContext.getText(R.string.dora), mContext.getText(R.string.puzzle), 
				R.drawable.dora_icon, R.drawable.dora1, R.drawable.dora2, 
				"market://details?id=jigsaw.puzzlegames.puzzle"));
		gameList.add(new Game(mContext.getText(R.string.princess), mContext.getText(R.string.puzzle), 
				R.drawable.princess_icon, R.drawable.princess1, R.drawable.princess2, 
				"market://details?id=jigsaw.puzzlegames.princess"));
		gameList.add(new Game(mContext.getText(R.string.fairy), mContext.getText(R.string.puzzle), 
				R.drawable.fairy_icon, R.drawable.disneyfairy1, R.drawable.disneyfairy2, 
				"market://details?id=jigsaw.puzzlegames.fairy"));
		gameList.add(new Game(mContext.getText(R.string.shrek), mContext.getText(R.string.puzzle), 
				R.drawable.shrek_icon, R.drawable.shrek1, R.drawable.shrek2, 
				"market://details?id=jigsaw.puzzlegames.shrek"));
	}
	
	public void getRandomGame(){
		int total = gameList.size();
		// Math.random returns values in [0,1), so with eight entries 0.99 * 8 = 7.92 truncates to
		// 7, the last valid index. The constructor always adds eight games, so total is never zero
		// here.
		int random = (int) (Math.random() * total);
		
		// Replaces any earlier pick, and the same game can be chosen twice in a row.
		currentGame = gameList.get(random);
	}
}
