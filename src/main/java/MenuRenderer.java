import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MenuRenderer {
  //连接画布
  GameCanvas gameCanvas;
  //作弊码
  int[] cheatCode = new int[] {
      GameCanvas.KEY_POUND, GameCanvas.KEY_POUND,
      GameCanvas.KEY_NUM9, GameCanvas.KEY_NUM4, GameCanvas.KEY_NUM2,
      GameCanvas.KEY_NUM6, GameCanvas.KEY_NUM4, GameCanvas.KEY_NUM3};
  int cheatIndex = 0;
  int cheatMatched = 0;
  static boolean cheatActivated = false;

  String titleText = "李四!!!";

  //帧动画控制
  int animFrame = 0;
  int lastAnimId = 0;

  //进度条状态
  int barOffset = 0;
  //声音音量控制
  public VolumeControl volumeControl;
  //声音开关状态
  static int soundState = 1;

  //帮助翻页索引
  int selectedIndex = 0;
  //箭头位置
  int[][] arrowPositions = {
      {
      10, 11, 12, 11}, {
      151, 150, 151, 150}
  };
  //箭头帧
  int arrowFrame = 0;

  //按键定义
  static final byte KEY_0 = '0';
  static final byte KEY_1 = '1';
  static final byte KEY_2 = '2';
  static final byte KEY_3 = '3';
  static final byte KEY_4 = '4';
  static final byte KEY_5 = '5';
  static final byte KEY_6 = '6';
  static final byte KEY_7 = '7';
  static final byte KEY_8 = '8';
  static final byte KEY_9 = '9';
  static final byte KEY_UP = -1;
  static final byte KEY_DOWN = -2;
  static final byte KEY_LEFT = -3;
  static final byte KEY_RIGHT = -4;
  static final byte KEY_FIRE = -5;
  static final byte KEY_SOFT_LEFT = -6;
  static final byte KEY_SOFT_RIGHT = -7;

  public MenuRenderer(GameCanvas gameCanvas) {
    this.gameCanvas = gameCanvas;
    cheatIndex = 0;
    cheatMatched = 0;
    cheatActivated = false;
  }

  /**匹配作弊码
   *
   */
  public boolean matchCheat(int key) {
    boolean matched = false;
    //检查按键是否正确
    if (key == cheatCode[cheatIndex]) {
      cheatIndex++;
      cheatMatched++;
    } else {
      //不匹配则重置
      cheatIndex = 0;
      cheatMatched = 0;
    }
    //作弊成功- 重置检验状态
    if (cheatMatched == cheatCode.length) {
      cheatIndex = 0;
      cheatMatched = 0;
      matched = true;
    }
    return matched;
  }

  /**按编号载入图像序列，载入成功才推进数组标志
   *
   */
  public Image[] loadFrames(String imageType, String path,
                            int begin, int start, int finish) {
    Image img[] = new Image[finish];
    int k = begin; //数组标志
    for (int i = start; i < img.length; i++) {
      try {
        img[k] = Image.createImage( ("/" + path + imageType + i + ".png"));
        k = k + 1;
      } catch (Exception e) {
        System.out.println("false = " + i);
      }
    }
    return img;
  }

  /**载入图像数组<br>
   * @param imageTypes String[] 图像名数组
   * @param path String 存放图象的路径
   * @return Image[] 返回载入好图象的数组<br>
   */
  public Image[] loadImages(String[] imageTypes, String path) {
    Image img[] = new Image[imageTypes.length];
    for (int i = 0; i < img.length; i++) {
      try {
        img[i] = Image.createImage(("/" + path + imageTypes[i] +
                                    ".png"));
      } catch (Exception e) {
        System.out.println("false = " + i);
      }
    }
    return img;
  }

  /**绘制逐帧动画段落
   *
   * @param g Graphics 画笔
   * @param img Image 逐帧动画图片
   * @param animId int 动画段落索引
   * @param seq int[][] 帧动画段落序列
   * @param x int x坐标
   * @param y int y坐标
   * @param width int 宽度
   * @param height int 高度
   * @param row int 图像的行索引
   */
  public void drawAnimation(Graphics g,
                            Image[] imgs, Image img,
                            int animId, int[][] seq,
                            int x, int y, int width, int height, int row,
                            int mode) {
    //检查重置动画帧
    if (lastAnimId != animId) {
      animFrame = 0;
    }
    switch (mode) {
      //处理条板绘制
      case 0:
        g.setClip(x, y, width, height);
        g.drawImage(img,
                    x -
                    seq[animId][animFrame] * width,
                    y -
                    row * height, 0);
        break;
      //处理分帧动画绘制
      case 1:
        g.drawImage(imgs[seq[animId][animFrame]], x, y, 0);
        break;
      default:
        break;
    }
    //处理循环动画播放
    if (animFrame++ >= (seq[animId].length - 1)) {
      animFrame = 0;
    }
    lastAnimId = animId;
  }

  /**绘制图块
   *
   * @param g Graphics 画笔
   * @param img Image 图像条带
   * @param level int[][] 图块关卡布局
   * @param x int x坐标
   * @param y int y坐标
   * @param width int 宽度
   * @param height int 高度
   * @param mode int 渲染模式
   */
  public void drawTiles(Graphics g, Image[] imgs, Image img, int[][] level,
                        int x, int y,
                        int width, int height, int mode) {
    switch (mode) {
      //渲染条带
      case 0:
        for (int row = 0; row < level.length; row++) {
          for (int col = 0; col < level[row].length; col++) {
            //略过索引为0的图块
            if (level[row][col] - 1 < 0) {
              continue;
            }
            //裁剪条带绘制
            g.setClip(x + col * width,
                      y + row * height, width,
                      height);
            g.drawImage(img, x + col * width -
                        (level[row][col] - 1) * width,
                        y + row * height, 0);
          }
        }
        break;
        //渲染分图
      case 1:
        for (int row = 0; row < level.length; row++) {
          for (int col = 0; col < level[row].length; col++) {
            //略过索引为0的图块
            if (level[row][col] - 1 < 0) {
              continue;
            }
            //渲染
            g.drawImage(imgs[level[row][col] - 1], x + col * width,
                        y + row * height, 0);
          }
        }
        break;
      default:
        break;
    }
  }

  /**渲染文字
   *
   * @param g Graphics 画笔
   * @param text String[] 字符文字列表
   * @param singleText String 单行文字
   * @param x int x坐标
   * @param y int y坐标
   * @param rgb int[] 颜色矩阵
   * @param line int 行距
   * @param begin int 文本开始行
   * @param length int 文本结束行（不大于）
   * @param mode int 渲染模式
   */
  public void drawText(Graphics g, String[] text, String singleText, int x,
                       int y,
                       int[] rgb, int line, int begin, int length, int mode) {
    int drawY = 0;
    //设置颜色
    g.setColor(rgb[0], rgb[1], rgb[2]);
    switch (mode) {
      case 0:
        for (int i = begin; i < length; i++) {
          //自动进行居中处理
          if (x >= 176) {
            g.drawString(text[i], x / 2 - g.getFont().stringWidth(text[i]) / 2,
                         y + drawY * line, g.TOP | g.LEFT);
          } else {
            g.drawString(text[i], x, y + drawY * line, g.TOP | g.LEFT);
          }
          drawY++;
        }
        break;
      case 1:
        g.drawString(singleText, x, y, g.TOP | g.LEFT);
        break;
      default:
        break;
    }
  }

  /**进度条
   *
   * @param g Graphics
   * @param width int 屏幕宽度
   * @param height int 屏幕高度
   * @param barWidth int 进度条宽度
   * @param barHeight int 进度条高度
   * @param barY int 进度条y坐标
   * @param rgb int[][]
   * @param mode int
   * @return int
   */
  public int drawProgressBar(Graphics g, int width, int height, int barWidth,
                             int barHeight, int barY, int[][] rgb, int mode) {
    switch (mode) {
      case 1:
        g.setColor(rgb[0][0], rgb[0][1], rgb[0][2]);
        g.fillRect(width / 2 - barWidth / 2, barY, barWidth, barHeight);
        g.setColor(rgb[1][0], rgb[1][1], rgb[1][2]);
        g.drawRect(width / 2 - barWidth / 2, barY, barWidth, barHeight);
        g.setColor(rgb[2][0], rgb[2][1], rgb[2][2]);
        g.fillRect(width / 2 - barWidth / 2 + 1, barY + 1,
                   barOffset, barHeight - 1);
        break;
      default:
        break;
    }
    barOffset += 5;
    if (barOffset >= barWidth) {
      barOffset = 0;
    }
    return barOffset;
  }

  /**载入声音<br>
   *
   * @param player Player 播放器<br>
   * @param path String 路径<br>
   * @param name String 名称<br>
   * @param loop int 循环次数
   * @return Player<br>
   */

  public Player loadSound(Player player, String path, String name, int loop) {
    InputStream wavstream = getClass().getResourceAsStream("/" + path + "/" +
        name + ".wav");
    try {
      player = Manager.createPlayer(wavstream, "audio/x-wav");
      player.setLoopCount(loop);
      player.realize();
      player.prefetch();
      volumeControl = (VolumeControl) player.getControl(
          "VolumeControl");
      volumeControl.setLevel(100);
    } catch (Exception e) {}
    return player;
  }

  public Player clearPlayer(Player player) {
    return null;
  }

  public void playSound(Player player, boolean start, int pos) {
    if (start) {
      try {
        volumeControl.setLevel(pos);
        player.start();
      } catch (Exception ex1) {
      }
    }
  }

  /**关闭声音
   *
   * @param player Player
   */
  public void closePlayer(Player player) {
    try {
      player.close();
    } catch (Exception ex1) {}
  }

  /**绘制设置面板
   *
   * @param g Graphics
   * @param width int
   * @param height int
   * @param panel Image
   * @param text Image
   * @param transitionA Image
   * @param transitionB Image
   * @param nextA Image
   * @param nextB Image
   */
  public void drawSoundPanel(Graphics g, int width, int height,
                              Image panel, Image text,
                              Image transitionA, Image transitionB,
                              Image nextA, Image nextB) {
    int margin = 70;
    //绘制背景
    g.drawImage(panel, width / 2 - panel.getWidth() / 2,
                height / 2 - panel.getHeight() / 2, 0);
    //绘制文字
    g.drawImage(text, width / 2 - text.getWidth() / 2,
                height / 2 - panel.getHeight() / 2 + 40, 0);
    //按开关状态绘制两个选项
    switch (soundState) {
      case 0:
        g.drawImage(transitionB, width / 3 * 2 - nextA.getWidth(),
                    height / 2 - panel.getHeight() / 2 + panel.getHeight() -
                    margin, 0);
        g.drawImage(nextA, width / 3,
                    height / 2 - panel.getHeight() / 2 + panel.getHeight() -
                    margin, 0);
        gameCanvas.soundOn = true;
        break;
      case 1:
        try {
          gameCanvas.soundOn = false;
        } catch (Exception e) {
          System.out.println("!!!");
        }
        g.drawImage(transitionA, width / 3,
                    height / 2 - panel.getHeight() / 2 + panel.getHeight() -
                    margin, 0);
        g.drawImage(nextB, width / 3 * 2 - nextB.getWidth(),
                    height / 2 - panel.getHeight() / 2 + panel.getHeight() -
                    margin, 0);
        break;
      default:
        break;
    }

    g.setColor(255, 255, 255);
    g.drawString("返回", 159, 191, g.BOTTOM | g.RIGHT);
  }

  /**绘制帮助翻页图片
   *
   * @param g Graphics
   * @param strs String[][]
   */
  public void drawHelpPage(Graphics g, String[][] strs) {
    int strHeight = 50;
    int strAddHeight = 20;
    int strWidth = 88;
    g.setColor(0xffffff);
    g.drawString("返回", strWidth + 68, strHeight + 140, g.BOTTOM | g.RIGHT);
    for (int i = 0; i < strs[selectedIndex].length; i++) {
      g.drawString(strs[selectedIndex][i], strWidth,
                   strHeight + strAddHeight * i,
                   g.HCENTER | g.TOP);
    }
    System.out.println("StrKey====" + selectedIndex);
    if (selectedIndex == 0) {
      drawArrows(g, arrowPositions, 30, "右", gameCanvas.menuImages);
    } else if (selectedIndex == strs.length - 1) {
      drawArrows(g, arrowPositions, 30, "左", gameCanvas.menuImages);
    } else {
      drawArrows(g, arrowPositions, 30, "左右", gameCanvas.menuImages);
    }
  }

  /**
   * 绘制箭头方向
   * @param g Graphics
   * @param imgValue int[][]
   * @param y int
   * @param selectId String
   * @param images Image[]
   */

  public void drawArrows(Graphics g, int[][] imgValue, int y,
                         String selectId,
                         Image[] images) {
    int leftIndex = 1;
    int rightIndex = 2;
    if (selectId.equals("左")) {
      g.drawImage(images[leftIndex], imgValue[0][arrowFrame], y, g.TOP | g.LEFT);
    } else if (selectId.equals("右")) {
      g.drawImage(images[rightIndex], imgValue[1][arrowFrame], y, g.TOP | g.LEFT);
    } else if (selectId.equals("左右")) {
      g.drawImage(images[leftIndex], imgValue[0][arrowFrame], y, g.TOP | g.LEFT);
      g.drawImage(images[rightIndex], imgValue[1][arrowFrame], y, g.TOP | g.LEFT);
    }
    arrowFrame++;
    if (arrowFrame >= imgValue[0].length) {
      arrowFrame = 0;
    }
  }
}
