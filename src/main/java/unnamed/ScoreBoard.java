package unnamed;

import java.util.Vector;

/**
 * Draws the scoreboard panel: ball trails, team label, overs, total and a colour legend.
 */
public final class ScoreBoard {

    private Bitmap cache;
	public static Vector events;
	public static Vector trails;
    int teamIndex;
    private int[]   colours;
   
    public ScoreBoard() {
		int[] baseColours = {-16777216, -526591, -1, -392998, -16711690, -1, -16773889, -6029312};
		// Indexed by each trail's colour value. The legend uses 0 DOT, 1 RUN, 3 WIDE, 2 NO BALL
		// and 7 WKT.
		colours = new int[]{-16711690, -16773889, -1, -392998, -6029312, -1, -16773889, -6029312};
		events = new Vector();
		trails = new Vector();
		new Vec();
    }
	
	
	/**
	 * The bitmap is loaded only once until release().
	 */
	public final void acquire() {
        if (cache	  == null) {
            cache = new Bitmap();
            cache.load(48129);
        }
        ResourceImages.flush();
    }

	public final void release() {
		if (cache != null) {
			cache.recycle();
			cache=null;
		}
		ResourceImages.flush();

	}
    /**
     * Trails are always cleared. Events are cleared only for hover index 2, flag 2048, game mode
     * 10 or flag 4096.
     */
    public static void clearEvents(){
		if(Game2.hoverIndex == 2){
		events.removeAllElements();
		trails.removeAllElements();
	}
	if (MatchScreen.matchControl.score.hasFlag( 2048) || MatchScreen.gameMode==10){
	events.removeAllElements();
	}	
	trails.removeAllElements();
	if (MatchScreen.matchControl.score.hasFlag( 4096)){
	events.removeAllElements();
	}	
	}
	public final void drawScoreboard(){
	
			int sx,sy,tx;
			Vec s,t;
			
			byte[] Label;
			Rect rc;
			int position;
			
			Game2.drawHeaderFooter();
			Game2.setFont(Game2.text,ItemList.fontSize);
			Game2.text.drawText(ItemList.labelY, 
			 ItemList.lineHeight +  ( ( ItemList.iconBar.height - Game2.text.getLineHeight(ItemList.fontSize) ) >> 1),
									Game2.messages[197].getBytes(),8);
			int fh = Game2.text.getLineHeight((byte) 0);
			int lh = Game2.text.getLineHeight(ItemList.fontStyle);

			sy = ItemList.lineHeight + ItemList.iconBar.height;
			sx = MatchScreen.matchControl.fieldView.bounds.x;
			tx = (Game2.screenWidth >> 1) - MatchScreen.matchControl.layout.frames.images[0].width;

			Screen.drawSprite(MatchScreen.matchControl.layout.frames.images[0],tx,sy - 10,0,70
							,MatchScreen.matchControl.layout.frames.images[0].width,165,0);

			Screen.drawSprite(MatchScreen.matchControl.layout.frames.images[0],(Game2.screenWidth >> 1),sy - 10,0,70
							,MatchScreen.matchControl.layout.frames.images[0].width,165,2);
			
			// Draw the slider frame at a fixed spot, then put it back where it was
			int savedY = MatchScreen.matchControl.fieldView.slider.getPoint(0).y;
			int savedX = MatchScreen.matchControl.fieldView.slider.getPoint(0).x;
			MatchScreen.matchControl.fieldView.slider.setPosition(0,sx,115);
			MatchScreen.matchControl.fieldView.slider.drawFrame(0);
			MatchScreen.matchControl.fieldView.slider.setPosition(0,savedX,savedY);

			new Rect().set(tx,sy + (fh * 3 >> 1),MatchScreen.matchControl.layout.frames.images[0].width << 1,
							MatchScreen.matchControl.layout.frames.images[0].height - (fh * 3 >> 1));

			Motion car = new Motion();
			try{
				// trails holds groups of four: start Vec, end Vec, bending Float and colour index
				// Float. An incomplete group throws, and the catch then skips all remaining
				// trails.
				int size=ScoreBoard.trails.size();

				for(int i1 = 0; i1 < size; i1+=4){
					s= (Vec)(ScoreBoard.trails.elementAt(i1));
					t= (Vec)(ScoreBoard.trails.elementAt(i1+1));
					Float bending = (Float)(ScoreBoard.trails.elementAt(i1+2));
					Float iTemp =  (Float)(ScoreBoard.trails.elementAt(i1+3));

					car.setDrag(0.0f);
					car.active = true;
					car.init();
					car.finished=true;
					car.launch(s, t, bending.floatValue() , 1.05f);
					Rect rReturnShot = new Rect();
					int loop = 1;
					while (loop != 0){
						// The path is plotted point by point until the motion is done. Points are
						// shifted down 70 and kept only strictly between sy and sy + 165.
						car.advance(0.005f);
						int py = car.pos.y+70;
						if ((py > sy) && (py < (sy+165))){
							rReturnShot.set(car.pos.x,py,1,1);
							Game2.screen.fillRectArea( rReturnShot,colours[iTemp.intValue()] ,true	  );
						}
						if (car.done){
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
			rc.width = Game2.screenWidth;
			rc.height = fh * 3 >> 1;
			Game2.screen.fillRectArea( rc,-16777216,true	  );
			position = rc.y + (( rc.height - fh )>> 1 );
			// teamIndex keeps its last value while the current menu is hidden.
			if( (MatchScreen.sprites.isShown( MatchScreen.currentMenu ) ) ){
				teamIndex = Game.state.selected;
			}

			Label = Game2.eventHandler.groups[
									Game2.outcomeFor( 1 , 
													 MatchScreen.matchControl.innings ) ].items[ Game.state.teams[ teamIndex  ].index].data;
			Game2.setFont(Game2.text,0		);
			Game2.text.drawText(0,position,Label,32);

			Game2.setFont(Game2.text, ItemList.fontStyle);
			rc = new Rect();
			rc.x = 0;
			rc.y = sy + 165 - 25 ;
			rc.width = Game2.screenWidth;
			rc.height = lh * 3 + 8;
			Game2.screen.fillRectArea( rc,-16777216,true	  );

			String oversText   = null;
			String totalRuns   = null;

			// 3 overs and 2 balls reads "OVERS: 3.2"; with 0 balls it reads "OVERS: 3".
			if (MatchScreen.matchControl.score.balls > 0){
			oversText   = "OVERS: " + MatchScreen.matchControl.score.overs + "." + MatchScreen.matchControl.score.balls;
			}
			else{
			oversText   = "OVERS: " + MatchScreen.matchControl.score.overs;
			}
			totalRuns   = "TOTAL: " + MatchScreen.matchControl.score.runs;
			// At 10 wickets only the runs are shown, as "TOTAL: 120".
			if (MatchScreen.matchControl.score.wickets < 10){
			totalRuns +="/" + MatchScreen.matchControl.score.wickets;
			}
			byte[] btext  	  = totalRuns.getBytes();
			byte[] ltext  	  = oversText.getBytes()  ;

			// The spare height is split into three equal gaps around two lines. With lh 10, the
			// height is 38 and the gap is 6.
			int gap = ( rc.height - (lh << 1)) / 3;
			position = rc.y + gap;

			Game2.text.drawText(-5,position + lh + gap,btext ,16);
			Game2.text.drawText(-5,position,ltext  ,16);

			// Legend
			Rect key = new Rect();
			key.x = 5;
			key.y = rc.y + 2 ;
			key.width =  lh ;
			key.height =  lh ;
			Game2.screen.fillRectArea( key,colours[0],true	  );
			Game2.text.drawText(key.x + (2 * key.width),key.y,"DOT".getBytes()  ,8);
			key.y +=  key.height + 2;
			Game2.screen.fillRectArea( key,colours[1],true	  );
			Game2.text.drawText(key.x + (2 * key.width),key.y,"RUN".getBytes()  ,8);
			key.y +=  key.height + 2;
			Game2.screen.fillRectArea( key,colours[3],true	  );
			Game2.text.drawText(key.x + (2 * key.width),key.y,"WIDE".getBytes()  ,8);

			key.x += 6 * key.width ;
			key.y =  rc.y + 2 ;
			Game2.screen.fillRectArea( key,colours[2],true	  );
			Game2.text.drawText(key.x + (2 * key.width),key.y,"NO BALL".getBytes()  ,8);
			key.y +=  key.height + 2;
			Game2.screen.fillRectArea( key,colours[7],true	  );
			Game2.text.drawText(key.x + (2 * key.width),key.y,"WKT".getBytes()  ,8);

    }
	
}
