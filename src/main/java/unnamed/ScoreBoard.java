/*
 * Draws a scoreboard made of a field frame, the recorded ball paths replayed point by point in
 * legend colours, the team label, the overs and total, and a colour legend. The static trails
 * vector holds paths in groups of four; adjustLastShot recolours the newest group, and clearEvents
 * empties the vectors according to match flags. acquire and release load and free a cached bitmap,
 * and each call clears the resource store.
 */
package unnamed;

import java.util.Vector;

public final class ScoreBoard {

    private Bitmap cache;
	public static Vector events;
	public static Vector trails;
    int teamIndex;
    /**
     * Indexed by the colour value stored in each trail group; the legend uses 0 for dot, 1 for
     * run, 2 for no ball, 3 for wide and 7 for wicket.
     */
    private int[]   colours;
   
    public ScoreBoard() {
		colours = new int[]{-16711690, -16773889, -1, -392998, -6029312, -1, -16773889, -6029312};
		events = new Vector();
		trails = new Vector();
    }
	
	
	/**
	 * The bitmap is loaded only once; repeated calls just clear the resource store.
	 */
	public final void acquire() {
        if (cache	  == null) {
            cache = new Bitmap();
            cache.load(48129);
        }
        ResourceStore.clearResources();
    }

	public final void release() {
		if (cache != null) {
			cache.release();
			cache=null;
		}
		ResourceStore.clearResources();

	}
    /**
     * trails is always emptied; events is emptied when hoverIndex is 2, when input flag 2048 or
     * 4096 is set, or in game mode 10.
     */
    public static void clearEvents(){
		if(Globals.hoverIndex == 2){
		events.removeAllElements();
		trails.removeAllElements();
	}
	if (MatchScreen.matchControl.input.hasFlag( 2048) || MatchScreen.gameMode==10){
	events.removeAllElements();
	}	
	trails.removeAllElements();
	if (MatchScreen.matchControl.input.hasFlag( 4096)){
	events.removeAllElements();
	}	
	}
	/**
	 * Gives the last trail its legend colour from the ball's flags: a wicket, a no ball, a wide,
	 * runs (type > 0) or a dot.
	 */
	public static void adjustLastShot(int type){
		if (Globals.hoverIndex == 2 || trails.size() == 0){
			return;
		}
		float colour = type;
		Game.Inputs in = MatchScreen.matchControl.input;
		// Flags are tested in order, so a wicket flag overrides no ball and wide, and only with
		// none set does type above 0 give colour 1. Example: type 4 with flag 64 gives 2, type 4
		// with no flags gives 1, and type 0 with none stays 0.
		if (in.hasFlag(2) || in.hasFlag(4) || in.hasFlag(8) || in.hasFlag(16) || in.hasFlag(32)){
			type = 0;
			colour = 7;
		} else if (in.hasFlag(64)){
			type = 0;
			colour = 2;
		} else if (in.hasFlag(128)){
			type = 0;
			colour = 3;
		}
		if (type > 0){
			colour = 1;
		}
		// Overwrites the last element, which is the colour slot of the newest group when every
		// group is complete.
		trails.setElementAt(new Float(colour), trails.size() - 1);
	}

	public final void drawScoreboard(){
	
			int sx,sy,tx;
			Point s,t;
			
			byte[] Label;
			Rect rc;
			int position;
			
			Globals.drawHeaderFooter();
			Globals.setFont(Globals.text,ItemList.fontSize,-1);
			Globals.text.draw(ItemList.labelY, 
			 ItemList.titleX +  ( ( ItemList.iconBar.height - Globals.text.getLineHeight(ItemList.fontSize) ) >> 1),
									Globals.messages[197].getBytes(),8);
			int fh = Globals.text.getLineHeight((byte) 0);
			int lh = Globals.text.getLineHeight(ItemList.fontStyle);

			sy = ItemList.titleX + ItemList.iconBar.height;
			sx = MatchScreen.matchControl.fieldView.bounds.x;
			// The two frame halves meet at the screen centre, the first starting one image width
			// to the left of it.
			tx = (Globals.screenWidth >> 1) - MatchScreen.matchControl.layout.frames.images[0].width;

			Screen.drawSprite(MatchScreen.matchControl.layout.frames.images[0],tx,sy - 10,0,70
							,MatchScreen.matchControl.layout.frames.images[0].width,165,0);

			Screen.drawSprite(MatchScreen.matchControl.layout.frames.images[0],(Globals.screenWidth >> 1),sy - 10,0,70
							,MatchScreen.matchControl.layout.frames.images[0].width,165,2);
			
			// Draw the slider frame at a fixed spot, then put it back where it was
			int savedY = (int) MatchScreen.matchControl.fieldView.slider.getPoint(0).y;
			int savedX = (int) MatchScreen.matchControl.fieldView.slider.getPoint(0).x;
			MatchScreen.matchControl.fieldView.slider.setPosition(0,sx,115);
			MatchScreen.matchControl.fieldView.slider.draw(0);
			MatchScreen.matchControl.fieldView.slider.setPosition(0,savedX,savedY);

			Projectile ball = new Projectile();
			try{
				// trails holds groups of four: start Point, end Point, bending Float and colour index
				// Float. An incomplete group throws, and the catch then skips all remaining
				// trails.
				int size=ScoreBoard.trails.size();

				for(int i1 = 0; i1 < size; i1+=4){
					s= (Point)(ScoreBoard.trails.elementAt(i1));
					t= (Point)(ScoreBoard.trails.elementAt(i1+1));
					Float bending = (Float)(ScoreBoard.trails.elementAt(i1+2));
					Float iTemp =  (Float)(ScoreBoard.trails.elementAt(i1+3));

					ball.setDecay(0.0f);
					ball.setActive(true);
					// Each path is replayed from start to end with zero decay, stepping 0.005
					// until the ball stops, and a point is plotted only where ballRect.y + 70
					// falls strictly inside the 165-pixel frame band.
					ball.launchBetween(s, t, bending.floatValue() , 1.05f);
					Rect rReturnShot = new Rect();
					int loop = 1;
					while (loop != 0){
						ball.update(0.005f);
						int py = ball.ballRect.y+70;
						if ((py > sy) && (py < (sy+165))){
							rReturnShot.set(ball.ballRect.x,py,1,1);
							Globals.screen.fillRectArea( rReturnShot,colours[iTemp.intValue()] ,true	  );
						}
						if (ball.isStopped()){
							loop =0;
						}
					}
				}
			}
			catch(Exception E){
			}
			
			rc = new Rect();
			rc.x = 0;
			rc.y = sy;
			rc.width = Globals.screenWidth;
			// The header band is 1.5 line heights with the text centred in it; with fh 12 the band
			// is 18 high and the text sits 3 below its top.
			rc.height = fh * 3 >> 1;
			Globals.screen.fillRectArea( rc,-16777216,true	  );
			position = rc.y + (( rc.height - fh )>> 1 );
			// teamIndex changes only when the current menu has a back entry; otherwise the last
			// team shown is kept.
			if( (MatchScreen.sprites.hasBackMenu( MatchScreen.currentMenu ) ) ){
				teamIndex = Game.state.selected;
			}

			Label = Globals.eventHandler.groups[
									Globals.sideGroup( 1 , 
													 MatchScreen.matchControl.innings ) ].items[ Game.state.teams[ teamIndex  ].index].data;
			Globals.setFont(Globals.text,0,-1);
			Globals.text.draw(0,position,Label,32);

			Globals.setFont(Globals.text, ItemList.fontStyle, -1);
			rc = new Rect();
			rc.x = 0;
			rc.y = sy + 165 - 25 ;
			rc.width = Globals.screenWidth;
			rc.height = lh * 3 + 8;
			Globals.screen.fillRectArea( rc,-16777216,true	  );

			String oversText   = null;
			String totalRuns   = null;

			if (MatchScreen.matchControl.score.balls > 0){
			oversText   = "OVERS: " + MatchScreen.matchControl.score.overs + "." + MatchScreen.matchControl.score.balls;
			}
			else{
			oversText   = "OVERS: " + MatchScreen.matchControl.score.overs;
			}
			totalRuns   = "TOTAL: " + MatchScreen.matchControl.score.runs;
			// At 10 wickets only the runs are shown, for example "TOTAL: 180" rather than "TOTAL:
			// 142/7".
			if (MatchScreen.matchControl.score.wickets < 10){
			totalRuns +="/" + MatchScreen.matchControl.score.wickets;
			}
			byte[] btext  	  = totalRuns.getBytes();
			byte[] ltext  	  = oversText.getBytes()  ;

			// The two lines share the footer with three equal gaps; lh 10 gives height 38 and gap
			// 6, so overs sit 6 and the total 22 below the top.
			int gap = ( rc.height - (lh << 1)) / 3;
			position = rc.y + gap;

			Globals.text.draw(-5,position + lh + gap,btext ,16);
			Globals.text.draw(-5,position,ltext  ,16);

			// Legend
			Rect key = new Rect();
			key.x = 5;
			key.y = rc.y + 2 ;
			key.width =  lh ;
			key.height =  lh ;
			Globals.screen.fillRectArea( key,colours[0],true	  );
			Globals.text.draw(key.x + (2 * key.width),key.y,"DOT".getBytes()  ,8);
			key.y +=  key.height + 2;
			Globals.screen.fillRectArea( key,colours[1],true	  );
			Globals.text.draw(key.x + (2 * key.width),key.y,"RUN".getBytes()  ,8);
			key.y +=  key.height + 2;
			Globals.screen.fillRectArea( key,colours[3],true	  );
			Globals.text.draw(key.x + (2 * key.width),key.y,"WIDE".getBytes()  ,8);

			// The second legend column starts six swatch widths to the right, back on the first
			// row.
			key.x += 6 * key.width ;
			key.y =  rc.y + 2 ;
			Globals.screen.fillRectArea( key,colours[2],true	  );
			Globals.text.draw(key.x + (2 * key.width),key.y,"NO BALL".getBytes()  ,8);
			key.y +=  key.height + 2;
			Globals.screen.fillRectArea( key,colours[7],true	  );
			Globals.text.draw(key.x + (2 * key.width),key.y,"WKT".getBytes()  ,8);

    }
	
}
