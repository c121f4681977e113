/**
 * Cutscene screen: states 0..25 page through the strings loaded in update, and states 100..102
 * play the ending. The rendering thread and key events both read cuState, so changes to it take
 * effect on the next frame.
 */
class GameScreen3 extends BaseScreen implements Runnable {

   SpriteSheet openZoneSprite;
   SpriteSheet charSprite;
   SpriteSheet commonSprite;
   SpriteSheet endingSprite;
   SpriteSheet numberSprite;
   String[] strings;
   String message;
   byte pageIndex;
   byte cuState;

   int pageCount;
   
   public GameScreen3(GameCanvas parent) {
      super(parent);
      // Input stays ignored until run has rendered at least one frame and sets this flag back to
      // true.
      GameCanvas.debugEnabled = false;
   }

   public void update() {
      openZoneSprite = loadImage("/openzone.pzx");
      charSprite = loadImage("/charsmall.pzx");
      commonSprite = loadImage("/common.pzx");
      // strings[i] holds text resource 84 + i, so state n shows resource 84 + n. The array has 26
      // entries because setState indexes it with states 0..25.
      strings = new String[26];

      for(int index = 0; index <= 25; ++index) {
         strings[index] = getString(84 + index);
      }

      this.game.stopAndPlay(2);
      
      this.clearScreen();
      // When zoneRow is 2 the scene starts at state 18, so the earlier states are skipped.
      if(this.game.zoneRow == 2) {
         this.setState((byte)18);
      } else {
         this.setState((byte)0);
      }

      // The thread is started last, so render never runs before the sprites and strings are
      // loaded.
      this.thread = new Thread(this);
      this.thread.start();
   }

   /**
    * Swaps the cutscene sprites for the ending sprites. The old references are cleared and
    * collection is requested before the new images load, so both sets are never held at once.
    */
   public void loadEnding() {
      this.openZoneSprite = null;
      this.charSprite = null;
      this.commonSprite = null;
      System.gc();
      this.endingSprite = this.loadImage("/ending.pzx");
      this.numberSprite = this.loadImage("/number.pzx");
      this.pageIndex = 0;
      // Values of 100 and above send render and onEvent to the ending branch. setState is not used
      // here because strings has no entry for these states.
      this.cuState = 100;
   }

   public void render() {

      // States 100 and up are the ending sequence. Lower states are the dialogue cutscene.
      if (this.cuState >= 100) {
         this.clearScreen();

         switch(this.cuState) {
         case 100:
            this.graphics.fillRect(0, this.height - 41, this.width, 41, 4473924);
            final int baseX = this.centerX - 30;
            final int baseY = this.height - 73;
            final int cycle = 33;
            System.out.println("[draw : 오후 3:42:01]     : ");
            // Out of each 33-frame cycle, frames 0..26 show the bobbing pose, which alternates
            // every 3 frames. Frames 27..32 show the still pose, with sprite 6 lowered by 3 pixels
            // during frames 29..30.
            if (this.counter % cycle < 27) {
               final int bobY;
               if (counter % 6 < 3) {
                  bobY = baseY + 2;
               } else {
                  bobY = baseY;
               }

               this.drawImage(this.endingSprite, 3, baseX, bobY, 0);
               this.drawImage(this.endingSprite, 7, baseX + 10, bobY + 9, 0);
               if (counter % 6 < 3) {
                  drawImage(endingSprite, 4, baseX + 28, bobY + 28, 0);
               }

            } else {
               drawImage(endingSprite, 3, baseX, baseY, 0);
               if (this.counter % cycle < 29) {
                  drawImage(endingSprite, 6, baseX + 10, baseY + 17, 0);
               } else if (counter % cycle < 31) {
                  drawImage(endingSprite, 6, baseX + 10, baseY + 20, 0);
               } else if (counter % cycle < 33) {
                  drawImage(endingSprite, 6, baseX + 10, baseY + 17, 0);
               }
            }
            String text = "";
            this.drawTopPanel(0, 0);
            this.setTextColor(0, 0, 0);
            // With no user name set, text 308 takes the place of the name between texts 306 and
            // 307.
            if (GameCanvas.userNameFlag == 0) {
               text = this.game.textResource.getText(306) + " " + this.game.textResource.getText(308) + this.game.textResource.getText(307);
            } else {
               text = this.game.textResource.getText(306) + " " + this.game.userName + this.game.textResource.getText(307);
            }

            // The returned page count bounds pageIndex when onEvent advances the pages.
            this.pageCount = this.drawTextBox(text, this.centerX - 77, 11, 154, 10, this.pageIndex, 5);
            System.out.println("[draw : 오후 3:42:15]     : ");
            this.drawBottomBar();
            this.drawNewLabel();
            break;
         case 101:
            final int standX = this.centerX - 30;
            final int standY = this.height - 73;
            final int[] hopOffsets = new int[]{0, 24, 29, 24};
            this.graphics.fillRect(0, this.height - 41, this.width, 41, 4473924);
            // For 60 frames sprite 8 moves 4 pixels per frame from x = -30. Its height steps
            // through hopOffsets with a period of 4 frames. At frame 60 the state moves to 102
            // with the counter reset.
            if (this.counter < 60) {
               drawImage(this.endingSprite, 8, this.counter * 4 - 30, this.centerY * 2 - 67 - hopOffsets[this.counter % 4], 0);
            }

            this.drawImage(this.endingSprite, 3, standX, standY, 0);
            if (this.counter < 15) {
               drawImage(endingSprite, 7, standX + 10, standY + 9, 0);
            } else {
               drawImage(endingSprite, 5, standX + 10, standY + 17, 0);
               if (this.counter % 15 < 8) {
                  // For the first 8 frames of every 15, sprite 2 drops 3 pixels per frame from
                  // standY - 6.
                  drawImage(endingSprite, 2, standX + 51, standY - 6 + this.counter % 15 * 3, 0);
               }
            }

            this.drawBottomBar();
            if (this.counter >= 60) {
               this.cuState = 102;
               this.counter = 0;
            }
            break;
         case 102:
            // Frames 1..7 flicker sprite 0 between positions. From frame 8 onward it stays at its
            // final place.
            if (this.counter == 1) {
               drawImage(this.endingSprite, 0, -84, this.height - 71, 0);
            } else if (this.counter != 2 && this.counter != 4 && this.counter != 6 && (this.counter < 8 || this.counter >= 30)) {
               if (this.counter == 3 || this.counter == 5 || this.counter == 7) {
                  drawImage(this.endingSprite, 0, -4, this.height - 165, 0);
               }
            } else {
               drawImage(this.endingSprite, 0, 0, this.height - 169, 0);
            }

            int[] titleOffsets = new int[]{-20, 25, 19, 23};
            // Frames 10..12 animate the title through titleOffsets[0..2]. After that it rests at
            // titleOffsets[3].
            if (this.counter >= 10 && this.counter <= 12) {
               drawImage(endingSprite, 1, centerX, titleOffsets[counter - 10], 17);
            } else if (this.counter > 12) {
               drawImage(endingSprite, 1, centerX, titleOffsets[3], 17);
            }

            if (this.counter > 12) {
               drawImage(endingSprite, 9, centerX, 51, 0);

               final int score = GameCanvas.totalScore;
               // Draws the score as up to three digits, with digit glyph d at frame 10 + d. The
               // hundreds digit is skipped when it is zero. For example, 257 draws 2, 5 and 7 at x
               // offsets 45, 55 and 65, and 7 draws 0 and 7. Scores of 1000 or more give an index
               // past 19.
               if (score / 100 > 0) {
                  drawImage(numberSprite, 10 + score / 100, centerX + 45, 51, 0);
               }

               if (score % 100 / 10 >= 0) {
                  drawImage(numberSprite, 10 + score % 100 / 10, centerX + 55, 51, 0);
               }

               drawImage(numberSprite, 10 + score % 10, centerX + 65, 51, 0);
            }

            if (this.counter >= 30) {
               this.drawImage(this.endingSprite, 0, 0, this.height - 169, 0);
            }

            this.drawBottomBar();
            if (this.counter >= 12) {
               this.drawMenuLabel();
            }

            // Looping the counter back to 30 keeps the final screen drawn without replaying frames
            // 1..29. It also keeps counter above 12, so the exit key stays active.
            if (this.counter >= 60) {
               this.counter = 30;
            }
         }
      } else {
         System.out.println("[draw : 오후 2:01:13]     : " + cuState);
         drawFrame();
         
         switch(this.cuState) {
         case 0:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(openZoneSprite, 0, centerX + 20, centerY + 15, 0);
            drawImage(charSprite, 6, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 1, centerX + 1 - 20, centerY + 17, 0);
            drawImage(charSprite, 2, centerX + 4 - 20, centerY - 10, 0);
            drawCharSprite(1, centerX + 33, centerY - 18, 0);
            drawImage(openZoneSprite, 4, centerX - 47, centerY - 37, 0);
          break;
            
         case 1:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(openZoneSprite, 0, centerX + 20, centerY + 15, 0);
            drawImage(charSprite, 6, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 1, centerX + 1 - 20, centerY + 17, 0);
            drawImage(charSprite, 3, centerX + 4 - 20, centerY - 10, 0);
            drawCharSprite(1, centerX + 33, centerY - 18, 0);
            drawImage(openZoneSprite, 4, centerX - 11, centerY - 37, 0);
          break;
            
         case 2:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(openZoneSprite, 0, centerX + 20, centerY + 15, 0);
            drawImage(charSprite, 8, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 1, centerX + 1 - 20, centerY + 17, 0);
            drawImage(charSprite, 2, centerX + 4 - 20, centerY - 10, 0);
            drawCharSprite(1, centerX + 33, centerY - 18, 0);
            drawImage(openZoneSprite, 4, centerX - 47, centerY - 37, 0);
          break;
            
         case 3:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(openZoneSprite, 0, centerX + 20, centerY + 15, 0);
            drawImage(charSprite, 5, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 1, centerX + 1 - 20, centerY + 17, 0);
            drawImage(charSprite, 2, centerX + 4 - 20, centerY - 10, 0);
            drawCharSprite(1, centerX + 33, centerY - 18, 0);
            drawImage(openZoneSprite, 4, centerX - 47, centerY - 37, 0);
          break;
            
         case 4:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(openZoneSprite, 0, centerX + 20, centerY + 15, 0);
            drawImage(charSprite, 8, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 1, centerX + 1 - 20, centerY + 17, 0);
            drawImage(charSprite, 3, centerX + 4 - 20, centerY - 10, 0);
            drawCharSprite(1, centerX + 33, centerY - 18, 0);
            drawImage(openZoneSprite, 4, centerX - 11, centerY - 37, 0);
          break;
            
         case 5:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(openZoneSprite, 0, centerX + 20, centerY + 15, 0);
            drawImage(charSprite, 8, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 1, centerX + 1 - 20, centerY + 17, 0);
            drawImage(charSprite, 3, centerX + 4 - 20, centerY - 10, 0);
            drawCharSprite(1, centerX + 33, centerY - 18, 0);
            drawImage(openZoneSprite, 4, centerX - 47, centerY - 37, 0);
          break;
            
         case 6:
         case 7:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(openZoneSprite, 0, centerX + 20, centerY + 15, 0);
            drawImage(charSprite, 5, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 1, centerX + 1 - 20, centerY + 17, 0);
            drawImage(charSprite, 2, centerX + 4 - 20, centerY - 10, 0);
            drawCharSprite(0, centerX + 33, centerY - 18, 0);
            // Same scene as state 5, but with char frame 0 and sprite 4 moved 88 pixels right and
            // 7 pixels up.
            drawImage(openZoneSprite, 4, centerX - 47 + 88, centerY - 37 - 7, 0);
          break;
            
         case 8:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(openZoneSprite, 0, centerX + 20, centerY + 15, 0);
            drawImage(charSprite, 5, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 1, centerX + 1 - 20, centerY + 17, 0);
            drawImage(charSprite, 2, centerX + 4 - 20, centerY - 10, 0);
            drawCharSprite(1, centerX + 33, centerY - 18, 0);
            drawImage(openZoneSprite, 4, centerX - 47, centerY - 37, 0);
          break;
            
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(openZoneSprite, 0, centerX + 20, centerY + 15, 0);
            drawImage(charSprite, 5, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 1, centerX + 1 - 20, centerY + 17, 0);
            drawImage(charSprite, 2, centerX + 4 - 20, centerY - 10, 0);
            drawCharSprite(0, centerX + 33, centerY - 18, 0);
            drawImage(openZoneSprite, 4, centerX - 47 + 88, centerY - 37 - 7, 0);
          break;
            
         case 14:
         case 15:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(openZoneSprite, 0, centerX + 20, centerY + 15, 0);
            drawImage(charSprite, 8, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 1, centerX + 1 - 20, centerY + 17, 0);
            drawImage(charSprite, 2, centerX + 4 - 20, centerY - 10, 0);
            drawCharSprite(1, centerX + 33, centerY - 18, 0);
            drawImage(openZoneSprite, 4, centerX - 47, centerY - 37, 0);
          break;
            
         case 16:
            drawImage(openZoneSprite, 1,centerX - 55, centerY + 17, 0);
            drawImage(charSprite, 9, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 4,centerX - 47, centerY - 37, 0);
          break;
            
         case 17:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(charSprite, 4, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 4, centerX - 47, centerY - 37, 0);
          break;
            
         case 18:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(charSprite, 4, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 4, centerX - 47, centerY - 37, 0);
          break;
            
         case 19:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(charSprite, 8, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 4, centerX - 47, centerY - 37, 0);
          break;
            
         case 20:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(charSprite, 6, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 4, centerX - 47, centerY - 37, 0);
          break;
            
         case 21:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(charSprite, 9, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 1, centerX + 2, centerY + 17, 0);
            drawImage(openZoneSprite, 1, centerX + 39, centerY + 17, 0);
            drawImage(charSprite, 14, centerX + 4, centerY - 34, 0);
            drawSparks();
            drawImage(openZoneSprite, 4, centerX - 7, centerY - 19, 0);
          break;
            
         case 22:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(charSprite, 5, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 1, centerX + 2, centerY + 17, 0);
            drawImage(openZoneSprite, 1, centerX + 39, centerY + 17, 0);
            drawImage(charSprite, 14, centerX + 4, centerY - 34, 0);
            drawSparks();
            drawImage(openZoneSprite, 4, centerX - 47, centerY - 37, 0);
          break;
            
         case 23:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(charSprite, 8, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 1, centerX + 2, centerY + 17, 0);
            drawImage(openZoneSprite, 1, centerX + 39, centerY + 17, 0);
            drawImage(charSprite, 14, centerX + 4, centerY - 34, 0);
            drawSparks();
            drawImage(openZoneSprite, 4, centerX - 47, centerY - 37, 0);
          break;
            
         case 24:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(charSprite, 6, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 1, centerX + 2, centerY + 17, 0);
            drawImage(openZoneSprite, 1, centerX + 39, centerY + 17, 0);
            drawImage(charSprite, 14, centerX + 4, centerY - 34, 0);
            drawSparks();
            drawImage(openZoneSprite, 4, centerX - 7, centerY - 19, 0);
          break;
            
         case 25:
            drawImage(openZoneSprite, 1, centerX - 55, centerY + 17, 0);
            drawImage(charSprite, 8, centerX - 55, centerY - 10, 0);
            drawImage(openZoneSprite, 1, centerX + 2, centerY + 17, 0);
            drawImage(openZoneSprite, 1, centerX + 39, centerY + 17, 0);
            drawImage(charSprite, 14, centerX + 4, centerY - 34, 0);
            drawSparks();
            drawImage(openZoneSprite, 4, centerX - 47, centerY - 37, 0);
         }
         
         drawFooter();
      }

      repaintFrame();
      
   }

   public void drawSparks() {
      byte firstFrame = 5;
      // The spark alternates between frames 5 and 6 every frame. It rises 3 pixels and moves right
      // 2 pixels per frame, restarting every 15 frames.
      drawImage(openZoneSprite, firstFrame + counter % 2, centerX + 15 + counter % 15 * 2, centerY - 20 - counter % 15 * 3, 3);
  }

   /**
    * Only states 0..25 are valid here, because the message comes from strings[cuState]. pageCount
    * is reset to 0 until the next draw returns the real count.
    */
   public void setState(byte cuState) {
      this.message = this.strings[cuState];
      this.pageIndex = 0;
      this.cuState = cuState;
      this.pageCount = 0;
   }
   
   public void drawFooter() {
      drawImage(commonSprite, 4, centerX - 84, centerY*2 - 9, 33);

      // 19 tiles, 9 pixels apart, fill the span between the end caps at centerX - 84 and centerX +
      // 84.
      for(int index = 0; index < 19; ++index) {
         drawImage(commonSprite, 5, centerX - 75 + index * 9, centerY*2 - 9, 33);
      }

      drawImage(commonSprite, 6, centerX + 84, centerY*2 - 9, 33);
      setTextColor(0, 0, 0);
      // This updates pageCount for the current message every frame, and onEvent uses that count to
      // decide between paging and advancing.
      pageCount = drawTextBox(message, centerX - 77, centerY*2 - 44, 154, 10, pageIndex, 3);
      drawBottomBar();
      drawNewLabel();
      drawLoadLabel();
   }

   public void release() {
      this.active = false;
      this.thread = null;
      this.strings = null;
      this.message = null;
      this.openZoneSprite = null;
      this.charSprite = null;
      this.commonSprite = null;
      this.endingSprite = null;
      this.numberSprite = null;
   }

   /**
    * Each accepted key clears debugEnabled, so at most one key is handled per rendered frame.
    */
   public void onEvent(int keyCode) {
      if(!this.active) {
         return;
      }

      if(!GameCanvas.debugEnabled) {
         return;
      }

      GameCanvas.debugEnabled = false;
      if(this.cuState >= 100) {
         switch(this.cuState) {
         case 100:
            if(keyCode != -5 && keyCode != -6) {
               return;
            }

            if(this.pageIndex + 1 < this.pageCount) {
               ++this.pageIndex;
            } else {
               // Falls through into the break, so the move to state 101 starts with counter 0.
               ++this.cuState;
               this.counter = 0;
            }
         case 101:
         default:
            break;
         case 102:
            // Exit is accepted only after the score is shown (counter > 12).
            if(this.counter > 12 && keyCode == -7) {
               this.release();
               this.game.changeZone((byte)2);
            }
         }
      } else {
         switch(keyCode) {
         case -7:
            // Key -7 skips ahead. From state 18 or later it goes to the ending, otherwise it
            // leaves for zone 2.
            if(this.cuState > 17) {
               this.loadEnding();
            } else {
               this.release();
               this.game.changeZone((byte)2);
            }
            break;
         case -6:
         case -5:
            if(this.pageIndex + 1 < this.pageCount) {
               ++this.pageIndex;
            } else {
               // State 17 ends the scene without the ending. State 25 leads into the ending. Any
               // other state advances to the next one.
               if(this.cuState == 17) {
                  this.release();
                  this.game.changeZone((byte)2);
                  return;
               }
               
               if(this.cuState == 25) {
                  this.loadEnding();
               } else {
                  this.setState((byte)(this.cuState + 1));
               }
            }
         }
      }

   }

   public void run() {
      this.game.inputBlocked = false;

      while(this.active) {
         if(this.game.hidden) {
            this.game.sleepBriefly();
         }

         if(!this.game.hidden) {
            this.game.onIdle();
            // Rendering and the counter update share the screen's monitor. The frame sleep also
            // happens while the lock is held.
            synchronized(this) {
               try {
                  final long startTime = System.currentTimeMillis();
                  this.render();
                  GameCanvas.debugEnabled = true;
                  ++this.counter;
                  // Resets the counter to 0 if the increment overflows past the int maximum.
                  if(this.counter < 0) {
                     this.counter = 0;
                  }

                  // Each frame lasts menuHeight milliseconds counting the render time, and at
                  // least 20 milliseconds. For example, with menuHeight 80 and a 30 ms render, the
                  // thread sleeps about 50 ms. If remaining is over 20, the sleep time is computed
                  // again, so it can come out slightly shorter.
                  final long remaining = this.menuHeight - (System.currentTimeMillis() - startTime);
                  if(remaining > 20L) {
                     Thread.sleep(this.menuHeight - (System.currentTimeMillis() - startTime));
                  } else {
                     Thread.sleep(20L);
                  }
               } catch (Exception ignored) {
                  ;
               }
            }
         }
      }

   }
   public void drawCharSprite(int frame, int x, int y, int anchor) {
	      drawImage(charSprite, 0 + frame, x, y, anchor);
	   }
}
