/*
 * Runs a two-piece stepping screen on a staggered grid whose rows are half a cell tall, with odd
 * rows shifted half a cell right. reset puts both pieces on the level's start cell and centres the
 * view on it. Key handlers start a step in one of four directions, and paint draws one frame of
 * that step per call while sliding GameCanvas.gridOffsetX/Y so the moving piece stays mid-screen.
 * On the step's last frame the pieces' cells are updated by row parity and calcScore writes
 * GameCanvas.gameResult. screenState chooses the mode: 0 steps the piece named by turn, 1 steps
 * both pieces together in the pose moveIndex.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen
{GridRenderer board;
 /**
  * Told which direction started a step (attackIndex) and that it is active; reset clears its
  * phase.
  */
 BattleAnimation mover;
 /**
  * Used here only to load the number images; built with a null argument.
  */
 MenuRenderer loader;
 /**
  * Loaded from "player/"; every image index in the frame tables below points into this array, so
  * each must be 0..8.
  */
 String playerImageNames[]=
 { "p0","p1","p2","p3","p4","p5","p6","p7","p8" 
 };
 /**
  * Cells of piece 0 and piece 1 as column and row; both start equal after reset. A row step is
  * half a cell high, and odd rows sit half a cell to the right of even ones.
  */
 int[] cols=
 {
   0,0 
 };int[] rows=
 {
  0,0
 }
 /**
  * Start cell {column,row} per level, indexed by level-1, so GameCanvas.level must be 1..30.
  */
 ;int[][] cellPositions=
 {
   {2,10},{3,21},{3,18},{3,16},{7,5},{1,18},{2,17},{2,16},{2,16},{6,8},{3,16},{2,18},{8,5},{3,12},{5,24},{4,18},
   {2,14},{3,14},{1,16},{5,10},{2,16},{2,18},{6,20},{1,18},{4,20},{7,11},{2,16},{2,9},{5,10},{2,17}
 };Image playerImages[]=null;
 Image menuImage;
 /**
  * Cleared after the first loadResources so images load once.
  */
 boolean needsLoad=true;
 Image numberImages[];
 /**
  * 0 while waiting for a direction key, 1 while a step is being drawn; direction keys are ignored
  * in phase 1.
  */
 int animPhase=0;
 /**
  * 0 draws with drawMoving and routes keys to handleSelectInput; 1 uses drawSequence and
  * handleMoveInput. calcScore also reads it.
  */
 int screenState=1;
 /**
  * Row of moveFrames and pieceFrames chosen by handleSelectInput (0..3). drawSequence also divides
  * by this row's length minus one; every row holds five frames, so the divisor is 4.
  */
 int pathIndex=0;
 int turn=0;
 final int modeIdle=0;
 final int modeMove=1;
 final int stateStart=0;
 final int stateRun=1;
 /**
  * Which direction key started the step: 1 for '2', 2 for '8', 3 for '4', 4 for '6' (or their
  * negative codes).
  */
 int stepType=1;
 final int layerBack=1;
 final int layerMid=2;
 final int layerFront=3;
 final int layerTop=4;
 /**
  * Frame within the running step, shared by both draw methods; it returns to 0 when a step ends,
  * which together with phase 0 triggers scoring.
  */
 int frameIndex=0;
/**
 * Read as [pathIndex][turn][0] for the resting image in mode 0; entry 4 has only one turn row, but
 * pathIndex never exceeds 3.
 */
int pieceFrames[][][]={{{0},{0}},{{0},{0}},{{0},{0}},{{0},{0}},{{0,0,0,0,0}}};
/**
 * Image sequence per pathIndex for one mode-0 step; the last frame returns to image 0.
 */
int moveFrames[][]={{4,3,2,1,0},{1,2,3,4,0},{5,6,7,8,0},{8,7,6,5,0}};
/**
 * Horizontal sprite shift added while the view is dragged with '*' or '#'; endDrag sets it back to
 * 0.
 */
int shiftX=0;
int scratch;
/**
 * The piece not taking the turn, drawn at its own grid cell in drawMoving.
 */
int activeSide=0;
/**
 * Resting pose per moveIndex: two sprites as {image, dx, dy} from the screen centre. Each equals
 * the last frame of moveSequences for the same index, so a step ends without a jump.
 */
int idleFrames[][][]={{{0,0,24},{0,0,7}},{{0,16,16},{0,0,24}},{{0,-16,16},{0,0,24}},{{0,0,24},{0,0,7}},{{0,-16,16},{0,0
,24}},
{{0,0,24},{0,0,7}
},
{{0,16,16},{0,0,24}},{{0,0,24},{0,0,7}},{{0,-16,16},{0,0,24}},{{0,-16,16},{0,0,24}},{{0,16,16},{0,0,24}},{{0,16,16},{0,0,24}}}
/**
 * Step animation per moveIndex: five frames, each two sprites as {image, dx, dy}. Which pose a key
 * leads to is decided in handleMoveInput.
 */
;int moveSequences[][][][]=
{{{{5,18,11},{5,1,12}},{{6,14,15},{6,0,8}},{{7,12,17},{7,2,5}},{{8,6,22},{8,2,6}},{{0,0,24},{0,0,7}}},
 {{{5,1,19},{5,6,-1}},{{6,2,20},{6,11,0}},{{7,15,7},{7,3,22}},{{8,16,13},{8,1,23}},{{0,16,16},{0,0,24}}},
 {{{4,-3,19},{4,-7,0}},{{3,-4,19},{3,-12,0}},{{2,-18,6},{2,-4,21}},{{1,-18,13},{1,-3,24}},{{0,-16,16},{0,0,24}}},
 {{{4,-18,11},{4,-4,12}},{{3,-14,15},{3,-7,8}},{{2,-10,18},{2,-1,5}},{{1,-5,23},{1,-4,7}},{{0,0,24},{0,0,7}}},
 {{{1,0,25},{1,1,9}},{{2,-5,21},{2,4,8}},{{3,-7,17},{3,7,10}},{{4,-10,15},{4,4,16}},{{0,-16,16},{0,0,24}}},
 {{{1,-13,15},{1,2,26}},{{2,-13,10},{2,-1,23}},{{3,1,22},{3,-9,3}},{{4,1,21},{4,-3,2}},{{0,0,24},{0,0,7}}},
 {{{8,0,25},{8,-4,9}},{{7,5,21},{7,-5,9}},{{6,7,17},{6,-7,10}},{{5,11,13},{5,-6,14}},{{0,16,16},{0,0,24}}},
 {{{8,13,15},{8,-2,25}},{{7,12,9},{7,-2,24}},{{6,-2,23},{6,7,3}},{{5,-1,21},{5,3,1}},{{0,0,24},{0,0,7}}},
 {{{5,-12,10},{5,4,18}},{{6,-14,16},{6,0,23}},{{7,-16,17},{7,0,25}},{{8,-16,17},{8,0,24}},{{0,-16,16},{0,0,24}}},
 {{{8,-16,18},{8,0,24}},{{7,-16,17},{7,0,25}},{{6,-14,16},{6,0,23}},{{5,-16,10},{5,0,18}},{{0,-16,16},{0,0,24}}},
 {{{4,15,11},{4,-1,18}},{{3,16,12},{3,-1,20}},{{2,15,13},{2,-1,21}},{{1,15,17},{1,-1,25}},{{0,16,16},{0,0,24}}},
 {{{1,16,17},{1,0,25}},{{2,16,14},{2,0,22}},{{3,17,13},{3,0,21}},{{4,16,12},{4,0,19}},{{0,16,16},{0,0,24}}}};
/**
 * Current two-piece pose, 0..11. handleMoveInput treats it in three groups, {0,3,5,7}, {1,6,10,11}
 * and {2,4,8,9}, and calcScore and the scroll amounts in drawSequence branch on the same groups.
 */
int moveIndex=0;
int frameCounter=0;
/**
 * 0 none, 1 after '*', 2 after '#'; applyDrag reads it.
 */
int dragDirection=0;
int spareValue;
/**
 * Sub-case for poses 3 and 5, chosen from the pose a step starts in; drawSequence uses it to pick
 * the cell change.
 */
int variant=0;
/**
 * paint needs loadResources to have run first, since playerImages stays null until then.
 */
public BattleScreen(GridRenderer board)
{this.board=board;
 mover=new BattleAnimation(this);
 loader=new MenuRenderer(null);
}

/**
 * Puts both pieces on this level's start cell and sets the grid offset so that cell lies at the
 * screen centre. Example: width 176, cellWidth 32, level 1 start {2,10}: row 10 is even, so
 * gridOffsetX = 88 - 64 - 16 = 8, and drawMoving's x for that cell is 8 + 64 + 16 = 88.
 */
public void reset()
{cols[0]=cellPositions[GameCanvas.level-1][0];

 rows[0]=cellPositions[GameCanvas.level-1][1];

 cols[1]=cellPositions[GameCanvas.level-1][0];

 rows[1]=cellPositions[GameCanvas.level-1][1];

 if(rows[0]%2==0)
 GameCanvas.gridOffsetX=board.width/2-cols[0]*board.cellWidth-board.cellWidth/2;

 // Odd rows take a further half cell off because drawMoving adds an extra cellWidth/2 for them.
 if(rows[0]%2==1)
 GameCanvas.gridOffsetX=board.width/2-cols[0]*board.cellWidth-board.cellWidth;
GameCanvas.gridOffsetY=board.height/2-rows[0]*(board.cellHeight/2)+board.cellHeight/2+1;

// Ends any running BattleAnimation phase and returns the pair to pose 0 in mode 1.
mover.phase=0;
 moveIndex=0;

 screenState=1;
}
/**
 * Draws numberImages[10] at the top and bottom right corners, the level number in yellow over the
 * top one and the 菜单 (menu) label over the bottom one.
 */
public void drawHud(Graphics g,int anchor)
{g.drawImage(numberImages[10],136,0,0);
 g.drawImage(numberImages[10],136,175,0);
 g.setColor(255,255,0);
 // Centres the level text on the midpoint of an image whose left edge is board.width minus its
 // width, then 2 px right; e.g. width 176, image 40, text 6 gives 176 - 40 + 20 - 3 + 2 = 155.
 g.drawString(String.valueOf(GameCanvas.level),board.width-numberImages[10].getWidth()+numberImages[10].getWidth()/2-g.getFont().stringWidth(String.valueOf(GameCanvas.level))/2+2,5,0);
 g.drawString("菜单",176-numberImages[10].getWidth()+7,180,0);
}
/**
 * Loads the number, player and menu images once; later calls do nothing while needsLoad is false.
 */
public void loadResources()
{if(needsLoad)
 {if(playerImages==null)
  playerImages=new Image[playerImageNames.length];
  String numbers[]={ "0","100","101","102","103","104","105","106","107","108","gb"
  };
  // Eleven names, so numberImages[10] is the "gb" image drawHud uses.
  numberImages=loader.loadImages(numbers,"number/");
  playerImages=board.game.resources.loadImages(playerImageNames,"player/");
  // A missing menu image is ignored and leaves menuImage null.
  try
  {this.menuImage=Image.createImage("/menu/s0.png");
  }
  catch(Exception e){};
  needsLoad=false;
 }
}
/**
 * Sprites are anchored at bottom centre, so every position below places a sprite's foot point.
 */
public void paint(Graphics g)
{int anchor=Graphics.BOTTOM|Graphics.HCENTER;

 switch(screenState)
 {case stateStart:
  drawMoving(g,anchor);
  break;
 case stateRun:
  drawSequence(g,anchor);
  break;
 }
}
/**
 * Mode 0 frame: draws the waiting piece at its grid cell and the turn piece at the screen centre,
 * and while a step runs advances it one frame and scrolls the grid under it.
 */
public void drawMoving(Graphics g,int anchor)
{if(turn==0)
 activeSide=1;
 else if(turn==1)
 activeSide=0;
 int drawX=0;
 if(rows[activeSide]%2==1)
 drawX=GameCanvas.gridOffsetX+cols[activeSide]*board.cellWidth+board.cellWidth/2 +board.cellWidth/2;
 if(rows[activeSide]%2==0)
 drawX=GameCanvas.gridOffsetX+cols[activeSide]*board.cellWidth+board.cellWidth/2;
 int drawY=GameCanvas.gridOffsetY+rows[activeSide]*(board.cellHeight/2)+board.cellHeight;
 // The waiting piece always uses image 0, its foot cellHeight below its row's y.
 g.drawImage(playerImages[0],drawX,drawY,anchor);
 
 switch(animPhase)
 {case modeIdle:
  g.drawImage(playerImages[pieceFrames[pathIndex][turn][0]],shiftX+board.width/2,board.height/2,anchor);
  break;
 case modeMove:
 // Each case draws the current frame, then either scrolls the grid by half a cell divided by
 // (frames - 1) or, after the last frame, moves the turn piece one diagonal cell. Case 2 undoes
 // case 1 and case 4 undoes case 3.
 switch(stepType)
 {case 1:
 g.drawImage(playerImages[moveFrames[pathIndex][frameIndex]],shiftX+board.width/2,board.height/2,anchor);
  // Frames 0..3 scroll and frame 4 finishes, so the grid moves four times: with cellHeight 16,
  // 16/2/4 = 2 px each, 8 px in all. Integer division drops remainders, so cellHeight 18 also
  // gives 2 px each.
  if(++frameIndex>=moveFrames[pathIndex].length)
  {animPhase=modeIdle;
   // Up-right on the staggered grid: from an even row only the row drops, from an odd row the
   // column also grows; e.g. (2,10) becomes (2,9), then (3,8).
   if(rows[turn]%2==0)
   rows[turn]--;
   else
   {cols[turn]++;
    rows[turn]--;
   }
   frameIndex=0;
  }
  else
  {GameCanvas.gridOffsetY+=board.cellHeight/2/(moveFrames[pathIndex].length-1);
   GameCanvas.gridOffsetX-=board.cellWidth/2/(moveFrames[pathIndex].length-1);
  }
  break;
  case 2:
  g.drawImage(playerImages[moveFrames[pathIndex][frameIndex]],shiftX+board.width/2,board.height/2,anchor);
  if(++frameIndex>=moveFrames[pathIndex].length)
  {animPhase=modeIdle;
   // Down-left, the reverse of case 1.
   if(rows[turn]%2!=0)
   rows[turn]++;
   else
   {cols[turn]--;
    rows[turn]++;
   }
   frameIndex=0;
  }
  else
  {GameCanvas.gridOffsetY-=board.cellHeight/2/(moveFrames[pathIndex].length-1);
   GameCanvas.gridOffsetX+=board.cellWidth/2/(moveFrames[pathIndex].length-1);
  }
  break;
  case 3:
  g.drawImage(playerImages[moveFrames[pathIndex][frameIndex]],shiftX+board.width/2,board.height/2,anchor);
  // Up-left: from an odd row only the row drops, from an even row the column drops too.
  if(++frameIndex>=moveFrames[pathIndex].length)
  {if(rows[turn]%2!=0)
   rows[turn]--;
   else
   {cols[turn]--;
    rows[turn]--;
   }
   animPhase=modeIdle;
   frameIndex=0;
  }
  else
  {GameCanvas.gridOffsetY+=board.cellHeight/2/(moveFrames[pathIndex].length-1);
   GameCanvas.gridOffsetX+=board.cellWidth/2/(moveFrames[pathIndex].length-1);
  }
  break;
  case 4:
  g.drawImage(playerImages[moveFrames[pathIndex][frameIndex]],shiftX+board.width/2,board.height/2,anchor);
  if(++frameIndex>=moveFrames[pathIndex].length)
  {animPhase=modeIdle;
   // Down-right, the reverse of case 3.
   if(rows[turn]%2==0)
  rows[turn]++;
  else
  {cols[turn]++;
   rows[turn]++;
  }
  frameIndex=0;
  }
  else
  {GameCanvas.gridOffsetY-=board.cellHeight/2/(moveFrames[pathIndex].length-1);
   GameCanvas.gridOffsetX-=board.cellWidth/2/(moveFrames[pathIndex].length-1);
  }
  break;
  }
  // Holds only on the call that finished a step, so the result is written once per step.
  if(animPhase==modeIdle&&frameIndex==0)
  GameCanvas.gameResult=calcScore();
  break;
 }
}
// Result for the cells both pieces stand on; 10 when a piece is off the board.
public int calcScore()
{int earned=0;
 // Checks in order: either cell 0; both 3, scoring 10 only for poses 0, 3, 5 and 7; both 7 for 20;
 // then, with neither on 7, both on 1 for 100 or else the first 4, 5 or 6 found, piece 0's before
 // piece 1's. Example: cells 1 and 5 give 5, cells 4 and 6 give 4. The last branch is reached when
 // exactly one cell is 7 and gives 10 only in mode 0; any other mix returns 0.
 if(board.grid[rows[0]][cols[0]]==0||board.grid[rows[1]][cols[1]]==0)
 earned=10;
 else if(board.grid[rows[0]][cols[0]]==3&&board.grid[rows[1]][cols[1]]==3)
 {if(moveIndex==0||moveIndex==3|| moveIndex==5|| moveIndex==7)
  earned=10;
 }
 else if(board.grid[rows[0]][cols[0]]==7&&board.grid[rows[1]][cols[1]]==7)
 earned=20;
 else if(!(board.grid[rows[0]][cols[0]]==7)&&!(board.grid[rows[1]][cols[1]]==7))
 {if(board.grid[rows[0]][cols[0]]==1&&board.grid[rows[1]][cols[1]]==1)
  earned=100;
  else
  {if(board.grid[rows[0]][cols[0]]==4|| board.grid[rows[1]][cols[1]]==4|| 
   board.grid[rows[0]][cols[0]]==5||board.grid[rows[1]][cols[1]]==5||board.grid[rows[0]][cols[0]]==6||board.grid[rows[1]][cols[1]]==6)
   {if(!(board.grid[rows[0]][cols[0]]==4)&&!(board.grid[rows[0]][cols[0]]==5)&&!(board.grid[rows[0]][cols[0]]==6))
    {if(board.grid[rows[1]][cols[1]]==4)
     earned=board.grid[rows[1]][cols[1]];
     if(board.grid[rows[1]][cols[1]]==5)
     earned=board.grid[rows[1]][cols[1]];
     if(board.grid[rows[1]][cols[1]]==6)
     earned=board.grid[rows[1]][cols[1]];
    }
    else
    earned=board.grid[rows[0]][cols[0]];
   }
  }
 }
 else
 if(screenState==0)
 earned=10;
 return earned;
}
/**
 * Mode 1 frame: both pieces are drawn as one pose around the screen centre; during a step the
 * frames of moveSequences[moveIndex] play while the grid scrolls, and at the end both cells are
 * updated for the pose reached.
 */
public void drawSequence(Graphics g,int anchor)
{switch(animPhase)
 {case modeIdle:
  for(int i=0;i<idleFrames[moveIndex].length;i++)
  g.drawImage(playerImages[idleFrames[moveIndex][i][0]],shiftX+board.width/2+idleFrames[moveIndex][i][1],board.height/2+idleFrames[moveIndex][i][2],anchor);
  break;
  case 1:
  switch(stepType)
  {case 1:
   for(int i=0;i<moveSequences[moveIndex][frameIndex].length;i++)
   g.drawImage(playerImages[moveSequences[moveIndex][frameIndex][i][0]],shiftX+board.width/2+moveSequences[moveIndex][frameIndex][i][1],board.height/2+moveSequences[moveIndex][frameIndex][i][2],anchor);
   // As in drawMoving, four scrolling frames and a fifth that finishes; moveIndex is already the
   // target pose set by handleMoveInput.
   if(++frameIndex>=moveSequences[moveIndex].length)
   {animPhase=modeIdle;
    // Cell changes by target pose: pose 1 moves piece 0 one row up and piece 1 two rows up, each a
    // column right (piece 0 only if its new row is even); poses 0 and 7 move piece 0 two rows up
    // and a column right and put piece 1 on the same cell; poses 2, 4, 8 and 9 step both pieces
    // up-right as in drawMoving.
    if(moveIndex==1)
    {rows[0]--;
     rows[1]-=2;
     if(rows[0]%2==0)
     cols[0]++;
     cols[1]++;
    }
    else if(moveIndex==0||moveIndex==7)
    {cols[0]++;
     rows[0]-=2;
     cols[1]=cols[0];
     rows[1]=rows[0];
    }
    else if(moveIndex==2 || moveIndex==4 || moveIndex==8 || moveIndex==9)
    {if(rows[0]%2==0)
     rows[0]--;
     else
     {cols[0]++;
      rows[0]--;
      
     }
     if(rows[1]%2==0)
     rows[1]--;
     else
     {cols[1]++;
      rows[1]--;
     }
    }
    frameIndex=0;
   }
   else
   {if(moveIndex==1||moveIndex==6||moveIndex==10||moveIndex==11)
    {GameCanvas.gridOffsetY+=board.cellHeight/2/(moveFrames[pathIndex].length-1);
     GameCanvas.gridOffsetX-=board.cellWidth/2/(moveFrames[pathIndex].length-1);
    }
    else if(moveIndex==2||moveIndex==4||moveIndex==8 ||moveIndex==9)
    {GameCanvas.gridOffsetY+=board.cellHeight/2/(moveFrames[pathIndex].length-1);
     GameCanvas.gridOffsetX-=board.cellWidth/2/(moveFrames[pathIndex].length-1);

    }
    else
    {GameCanvas.gridOffsetY+=board.cellHeight/(moveFrames[pathIndex].length-1);
     // Pose 0 scrolls a full cell over the step, cellHeight/4 four times, matching its two-row,
     // one-column move.
     GameCanvas.gridOffsetX-=board.cellWidth/(moveFrames[pathIndex].length-1);
    }
   }
   break;
  case 2:
  for(int i=0;i<moveSequences[moveIndex][frameIndex].length;i++)
  g.drawImage(playerImages[moveSequences[moveIndex][frameIndex][i][0]],shiftX+board.width/2+moveSequences[moveIndex][frameIndex][i][1],board.height/2+moveSequences[moveIndex][frameIndex][i][2],anchor);
  if(++frameIndex>=moveSequences[moveIndex].length)
  {animPhase=modeIdle;
   // Down steps: poses 1 and 6 move piece 0 two rows and piece 1 one row down, a column left each
   // (piece 1 only from an odd new row); poses 0 and 7 move piece 0 one row down, a column left
   // from an even row, and join piece 1 to it; poses 2, 4, 8 and 9 step both down-left.
   if(moveIndex==6||moveIndex==1)
   {rows[1]++;
    rows[0]+=2;
    if(rows[1]%2==1)
    cols[1]--;
    cols[0]--;
   }
   else if(moveIndex==0||moveIndex==7)
   {if(rows[0]%2==0)
    cols[0]--;
    rows[0]++;
    cols[1]=cols[0];
    rows[1]=rows[0];
   }
   else if(moveIndex==2||moveIndex==4||moveIndex==8||moveIndex==9)
   {if(rows[0]%2!=0)
    rows[0]++;
    else
    {cols[0]--;
     rows[0]++;
    }
    if(rows[1]%2!=0)
    rows[1]++;
    else
    {cols[1]--;
     rows[1]++;
    }
   }
   frameIndex=0;
  }
  else
  {if(moveIndex==0||moveIndex==3||moveIndex==5||moveIndex==7)
   {GameCanvas.gridOffsetY-=board.cellHeight/2/(moveFrames[pathIndex].length-1);
    GameCanvas.gridOffsetX+=board.cellWidth/2/(moveFrames[pathIndex].length-1);
   }
   else if(moveIndex==2||moveIndex==4||moveIndex==8||moveIndex==9)
   {GameCanvas.gridOffsetY-=board.cellHeight/2/(moveFrames[pathIndex].length-1);
    GameCanvas.gridOffsetX+=board.cellWidth/2/(moveFrames[pathIndex].length-1);

   }
   else
   {GameCanvas.gridOffsetY-=board.cellHeight/(moveFrames[pathIndex].length-1);
    GameCanvas.gridOffsetX+=board.cellWidth/(moveFrames[pathIndex].length-1);
   }
  }
  break;
  case 3:
   for(int i=0;i<moveSequences[moveIndex][frameIndex].length;i++)
   g.drawImage(playerImages[moveSequences[moveIndex][frameIndex][i][0]],shiftX+board.width/2+moveSequences[moveIndex][frameIndex][i][1],board.height/2+moveSequences[moveIndex][frameIndex][i][2],anchor);
   // Left steps: pose 2 moves piece 0 one row and piece 1 two rows up, a column left each (piece 0
   // only from an odd new row); pose 3 moves piece 0 by a rule chosen by variant and then joins
   // piece 1 to it; poses 1, 6, 10 and 11 step both up-left.
   if(++frameIndex>=moveSequences[moveIndex].length)
   {if(moveIndex==2)
    {rows[0]--;
     rows[1]-=2;
     if(rows[0]%2==1)
     cols[0]--;
     cols[1]--;
    }
    else if(moveIndex==3)
    {if(variant==0)
    {rows[0]-=2;
     // Variants 0 and 1 both move two rows up and a column left; variant 3 moves one row up, a
     // column left from an even row; variant 2 decides by which piece sits lower and by row
     // parity.
     cols[0]--;
    }
    else if(variant==1)
    {cols[0]--;
     rows[0]-=2;
    }
    else if(variant==3)
    {if(rows[0]%2!=1)
     cols[0]--;
      rows[0]--;
    }
     else if(variant==2)
    {if(rows[0]>rows[1])
     {rows[0]-=2;
      cols[0]--;
      
     }
     else if(rows[0]%2==1)
     rows[0]--;
     else
     {rows[0]--;
      cols[0]--;
     }
    }
			
     // The pair ends on one cell, so piece 1 copies piece 0.
     cols[1]=cols[0];
     rows[1]=rows[0];

    }
    else if(moveIndex==1||moveIndex==6||moveIndex==10||moveIndex==11)
    {if(rows[0]%2!=0)
     rows[0]--;
     else
     {cols[0]--;
      rows[0]--;
     }
     if(rows[1]%2!=0)
     rows[1]--;
     else
     {cols[1]--;
      rows[1]--;
     }
    }
    animPhase=modeIdle;
    frameIndex=0;
   }
   else
   {if(moveIndex==0||moveIndex==3||moveIndex==5||moveIndex==7)
    {GameCanvas.gridOffsetX+=board.cellWidth/(moveFrames[pathIndex].length-1);
     // Pose 3 scrolls a full cell for its two-row move; the other left poses scroll half a cell.
     GameCanvas.gridOffsetY+=board.cellHeight/(moveFrames[pathIndex].length-1);
    }
   else if(moveIndex==1||moveIndex==6||moveIndex==10||moveIndex==11)
   {GameCanvas.gridOffsetY+=board.cellHeight/2/(moveFrames[pathIndex].length-1);
    GameCanvas.gridOffsetX+=board.cellWidth/2/(moveFrames[pathIndex].length-1);

   }
   else
   {GameCanvas.gridOffsetX+=board.cellWidth/2/(moveFrames[pathIndex].length-1);
    GameCanvas.gridOffsetY+=board.cellHeight/2/(moveFrames[pathIndex].length-1);
   }
   }
  break;
  case 4:
   for(int i=0;i<moveSequences[moveIndex][frameIndex].length;i++)
   g.drawImage(playerImages[moveSequences[moveIndex][frameIndex][i][0]],shiftX+board.width/2+moveSequences[moveIndex][frameIndex][i][1],board.height/2+moveSequences[moveIndex][frameIndex][i][2],anchor);
   // Right steps: pose 4 moves piece 0 one row and piece 1 two rows down, a column right each
   // (piece 0 only from an even new row); pose 5 moves piece 0 by variant and joins piece 1 to it;
   // poses 1, 6, 10 and 11 step both down-right.
   if(++frameIndex>=moveSequences[moveIndex].length)
   {animPhase=modeIdle;
    if(moveIndex==4)
    {rows[0]++;
     rows[1]+=2;
     if(rows[0]%2==0)
     cols[0]++;
     cols[1]++;
    }
    else if(moveIndex==5)
    {if(variant==0)
     {rows[0]+=2;
      // Variants 0 and 2 move two rows down and a column right, variant 1 one row down (a column
      // right from an odd row), variants 3 and 4 decide by which piece is lower, row parity and
      // column order; any other variant moves one row down.
      cols[0]++;
     }
     else if(variant==1)
     {if(rows[0]%2!=0)
      cols[0]++;
      rows[0]++;
     }
     else if(variant==2)
     {cols[0]++;
      rows[0]+=2;
     }
     else if(variant==3)
     {if(rows[0]>rows[1])
      {if(rows[0]%2==1)
       cols[0]++;
       rows[0]++;
      }
      else
      {if(rows[0]%2==1)
       cols[0]++;
       else if(cols[0]>=cols[1])
       cols[0]++;
       rows[0]+=2;
      }
     }
     else if(variant==4)
     {if(rows[0]>rows[1])
      {if(rows[0]%2==1)
       cols[0]++;
       rows[0]++;
      }
      else
      {if(rows[0]%2==1)
       cols[0]++;
       if(cols[0]<=cols[1])
       {if(rows[0]%2==0)
        cols[0]++;
       }
       rows[0]+=2;
      }
     }
     else
     rows[0]++;
     cols[1]=cols[0];
     rows[1]=rows[0];
    }
    else if(moveIndex==1||moveIndex==6||moveIndex==10||moveIndex==11)
    {if(rows[0]%2!=1)
     rows[0]++;
     else
     {cols[0]++;
      rows[0]++;
     }
     if(rows[1]%2!=1)
     rows[1]++;
     else
     {cols[1]++;
      rows[1]++;
     }
    }
    frameIndex=0;
   }
   else
   {if(moveIndex==0||moveIndex==3||moveIndex==5||moveIndex==7)
    {GameCanvas.gridOffsetY-=board.cellHeight/2/(moveFrames[pathIndex].length-1);
     GameCanvas.gridOffsetX-=board.cellWidth/2/(moveFrames[pathIndex].length-1);
    }
   else if(moveIndex==1||moveIndex==6||moveIndex==10||moveIndex==11)
   {GameCanvas.gridOffsetY-=board.cellHeight/2/(moveFrames[pathIndex].length-1);
    GameCanvas.gridOffsetX-=board.cellWidth/2/(moveFrames[pathIndex].length-1);

   }
   else
   {GameCanvas.gridOffsetY-=board.cellHeight/(moveFrames[pathIndex].length-1);
    // Pose 4 scrolls a full cell; poses 5 and 11 scroll half a cell.
    GameCanvas.gridOffsetX-=board.cellWidth/(moveFrames[pathIndex].length-1);
   }
   }
  break;
  }
  if(animPhase==modeIdle&&frameIndex==0)
  GameCanvas.gameResult=calcScore();
  break;
 }
}
/**
 * Mode 0 keys go to handleSelectInput, and '5' (53) or -5 then hands the turn to the other piece
 * while no step runs;
 * mode 1 keys go to handleMoveInput. '0' (48) toggles GameCanvas.showOverlay in either mode.
 */
public boolean onKeyPressed(int e)
{switch(screenState)
 {case stateStart:
  handleSelectInput(e);
  if((e==53||e==-5)&&animPhase==modeIdle)
  {if(turn==0)
   turn=1;
   else
   turn=0;
   // Re-centres the view horizontally on the piece whose turn begins, with the same parity rule as
   // reset.
   if(rows[turn]%2==0)
   GameCanvas.gridOffsetX=board.width/2-cols[turn]*board.cellWidth-board.cellWidth/2;
   if(rows[turn]%2==1)
   GameCanvas.gridOffsetX=board.width/2-cols[turn]*board.cellWidth-board.cellWidth;
   GameCanvas.gridOffsetY=board.height/2-rows[turn]*(board.cellHeight/2)-board.cellHeight+1;
  }
  break;
 case stateRun:
  handleMoveInput(e);
  break;
 }
 if(e==48)
 {if(GameCanvas.showOverlay)
  GameCanvas.showOverlay=false;
  else
  GameCanvas.showOverlay=true;
 }
 // '*' and '#' scroll the view
 if(e==42)
 dragDirection=1;
 if(e==35)
 dragDirection=2;
 // Always reports the key as handled.
 return true;
}
/**
 * Moves the view 5 px per call in the chosen direction; shiftX moves with it so the centred
 * sprites scroll with the grid.
 */
public void applyDrag()
{if(this.dragDirection==1)
 {GameCanvas.gridOffsetX+=5;
  shiftX+=5;
 }
 else if(dragDirection==2)
 {GameCanvas.gridOffsetX-=5;
  shiftX-=5;
 }
}
/**
 * Only a '*' or '#' release ends a drag: the drag's shift is undone and the sprite shift clears.
 */
public void endDrag(int e)
{if(e==42||e==35)
 {GameCanvas.gridOffsetX-=shiftX;
  shiftX=0;
  dragDirection=0;
 }
}
/**
 * Mode 1 keys: a direction starts a step only in phase 0. The target pose comes from the group of
 * the current pose; e.g. '2' leads from pose 3 to pose 1, from pose 9 to pose 8, from pose 10 to
 * pose 0.
 */
public void handleMoveInput(int e)
{switch(animPhase)
 {case modeIdle:
 switch(e)
 {case -1:
  case 50:
  animPhase=modeMove;
  stepType=1;
  if(moveIndex==0 ||moveIndex==5 ||moveIndex==3 ||moveIndex==7)
  moveIndex=1;
  else
  {if(moveIndex==2||moveIndex==8||moveIndex==4||moveIndex==9)
   moveIndex=8;
   else
   moveIndex=0;
  }
  // attackIndex per direction: 0 for '2', 3 for '8', 1 for '4', 2 for '6', the same in
  // handleSelectInput.
  mover.attackIndex=0;
  mover.attacking=true;
  break;
 case -2:
  case 56:
  animPhase=modeMove;
  stepType=2;
  if(moveIndex==6 ||moveIndex==1||moveIndex==10||moveIndex==11)
  moveIndex=7;
  else{if(moveIndex==2||moveIndex==8||moveIndex==4||moveIndex==9)
   moveIndex=9;
   else
   moveIndex=6;
  }
  mover.attackIndex=3;
  mover.attacking=true;
  break;
 case -3:
  case 52:
  animPhase=modeMove;
  stepType=3;
  // From the {2,4,8,9} group a left step goes to pose 3, with variant 1 from pose 2, 3 from pose 4
  // and 2 from poses 8 and 9.
  if(moveIndex==2 ||moveIndex==4 ||moveIndex==8 ||moveIndex==9)
  {if(moveIndex==2)
   variant=1;
   else if(moveIndex==4)
   variant=3;
   else if(moveIndex==9||moveIndex==8)
   variant=2;
   else
   variant=0;
   moveIndex=3;
  }
  else if(moveIndex==10||moveIndex==1||moveIndex==6||moveIndex==11)
  moveIndex=10;
  else
  moveIndex=2;
  mover.attackIndex=1;
  mover.attacking=true;
  break;
 case -4:
  case 54:
  animPhase=1;
  stepType=4;
  // A right step from {2,4,8,9} goes to pose 5, with variant 1, 2, 3 or 4 for poses 2, 4, 8 and 9.
  if(moveIndex==4||moveIndex==2||moveIndex==8||moveIndex==9)
  {if(moveIndex==2)
   variant=1;
   else if(moveIndex==4)
   variant=2;
   else if(moveIndex==8)
   variant=3;
   else
   variant=4;
   moveIndex=5;
  }
  else if(moveIndex==10||moveIndex==11||moveIndex==1||moveIndex==6)
  moveIndex=11;
  else
  moveIndex=4;
  mover.attackIndex=2;
  mover.attacking=true;
  break;
  }
  // Counted only for keys that start a step.
  if(animPhase==modeMove)
  GameCanvas.pendingAction++;  
  break;
 }
}
/**
 * Mode 0 keys: in phase 0 a direction picks the step type and the moveFrames row for the turn
 * piece.
 */
public void handleSelectInput(int e)
{switch(animPhase)
 {case modeIdle:
  switch(e)
  {case -1:
   case 50:
   animPhase=modeMove;
   stepType=1;
   // pathIndex per direction: 2 for '2', 3 for '8', 0 for '4', 1 for '6'.
   pathIndex=2;
   mover.attackIndex=0;
   mover.attacking=true;
   break;
  case -2:
   case 56:
   animPhase=modeMove;
   stepType=2;
   pathIndex=3;

   mover.attackIndex=3;
   mover.attacking=true;
   break;
  case -3:
   case 52:
   animPhase=modeMove;
   stepType=3;
   pathIndex=0;
   mover.attackIndex=1;
   mover.attacking=true;
   break;
  case -4:
   case 54:
   animPhase=modeMove;
   stepType=4;
   pathIndex=1;
   mover.attackIndex=2;
   mover.attacking=true;
   break;
  }
  // Incremented only for keys that start a step, so not for the '5' turn key that onKeyPressed
  // passes here first.
  if(animPhase==modeMove)
  GameCanvas.pendingAction++; 
  break;
 }
}
}
