/*
 * Callbacks for the four swipe directions, each receiving the touched view.
 */
package teldavia.rasta.reggae.image;

import android.view.View;

public interface SwipeInterface 
{
		void left2right(View v);
		void right2left(View v);
		void top2bottom(View v);
		void bottom2top(View v);		
}
