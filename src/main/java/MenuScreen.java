/*
 * Runs the menu as a small state machine: state 0 is the blinking title screen, state 1 the list
 * of seven items, and state 2 the screen of the item held in selectedItem (0 to 7). render draws
 * whatever state and selectedItem describe, and handleKey changes them on each key and returns 0
 * or an action code (10, 100 or 101) for the caller. Images come from MenuRenderer.loadImages
 * under "menu/", so loadImages must run before render, because reset alone leaves arrays of nulls.
 * Help paging shares renderer.selectedIndex with MenuRenderer.drawHelpPage, and level selection
 * works on the static GameCanvas.level and GameCanvas.savedState.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {
  /**
   * Each array holds one image per entry of its name array, at the same index; a slot stays null
   * when its file fails to load.
   */
  Image[] menuImages;
  Image[] highlightImages;
  Image[] panelImages;
  Image[] backgroundImages;

  int state = 0;
  MenuRenderer renderer;

  String[] menuImageNames = {
      "m0",
      "m1",
      "m2",
      "m3",
      "m4",
      "m5",
      "m6",
      "m7"};
  String[] highlightNames = {
      "x0",
      "x1",
      "x2",
      "x3",
      "x4",
      "x5",
      "x6",
      "x7"};
  String[] panelNames = {
      "y0",
      "y1",
      "y2",
      "y3",
      "y4",
      "y5"};
  /**
   * render uses index 0 as the sound panel background, 1 and 2 for the title screen, and 3 to 6
   * for the menu backdrop.
   */
  String[] backgroundNames = {
      "b1",
      "t0",
      "a0",
      "b11",
      "b12",
      "b13",
      "b14"};
  //游戏帮助 - 移动控制说明页
  static String[][] helpPages = {
      {
      "游戏中按2键", "向上移动盒子", "按8键向下移动", "按4键向左移动", "按6键向右移动"}, {
      "盒子，当盒子放在", "“X”和“O”上", "开启机关！", "在黄色地图上，", "不可将盒子立起"}, {
      "放在“（）”上分裂", "分裂后按5键", "可切换控制盒子", "按“*”“#”可", "察看全部地图"}, {
      "按右软键暂停，", "当盒子进入地图中", "的小洞为胜利，", "掉下外面失败！"
  }};
  //游戏帮助 - 关于游戏
  static String[][] creditPages = {
      {
      "代理发行商：蓝星", "互动娱乐", "有限公司", "开发商：青木 ", "版本：1.0",
      "客服电话：000-", "00000000"}, {
      "客服邮箱：", "kf@service", ".example", "青木为仙境迷踪", "的软件著作权人",
      "青木授权蓝星"}, {
      "在中国大陆从事", "本游戏的商业运营", "蓝星同时负责", "处理本游戏运营的",
      "相关客户服务及技", "术支持"
  }};
  //当前选中的菜单项
  int selectedItem = 0;

  public MenuScreen(MenuRenderer renderer) {
    this.renderer = renderer;
  }

  /**
   * Returns to the title screen and replaces every image array with an empty one of the same
   * length, which drops loaded images, so loadImages must be called again before render.
   */
  public void reset() {
    state = 0;
    menuImages = new Image[menuImageNames.length];
    highlightImages = new Image[highlightNames.length];
    panelImages = new Image[panelNames.length];
    backgroundImages = new Image[backgroundNames.length];
  }

  public void loadImages() {
    //载入菜单图像
    menuImages = renderer.loadImages(menuImageNames, "menu/");
    highlightImages = renderer.loadImages(highlightNames, "menu/");
    panelImages = renderer.loadImages(panelNames, "menu/");
    System.out.println(panelImages[5]);
    backgroundImages = renderer.loadImages(backgroundNames, "menu/");
  }

  /**绘制全屏背景
   *
   * @param g Graphics
   */
  public void drawBackground(Graphics g) {
    // The whole 176x208 screen is filled with brown first, so any area the four images leave
    // uncovered shows a solid color. Images 5 and 6 are centered vertically on y=104, half the
    // screen height; a 40-pixel-high image starts at y=84.
    g.setColor(84, 57, 29);
    g.fillRect(0, 0, 176, 208);

    //绘制背景图片
    g.drawImage(backgroundImages[3], 0, 0, 0);
    g.drawImage(backgroundImages[4], 0, 208 - backgroundImages[4].getHeight(), 0);
    g.drawImage(backgroundImages[5], 176 - backgroundImages[5].getWidth(),
                104 - backgroundImages[5].getHeight() / 2, 0);
    g.drawImage(backgroundImages[6], 0, 104 - backgroundImages[6].getHeight() / 2,
                0);
  }

  /**绘制图象
   *
   * @param g Graphics
   * @param canvas GameCanvas
   */
  public void render(Graphics g, GameCanvas canvas) {
    switch (state) {
      //logo显示
      case 0:
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        //绘制背景
        g.drawImage(backgroundImages[1], 0, 0, 0);

        // The prompt is drawn only on ticks divisible by 5, so it shows in one frame of five and
        // appears to blink; it is centered on x=88, half of 176.
        if (canvas.tick % 5 == 0) {
          //闪烁显示
          g.drawImage(backgroundImages[2], 88 - backgroundImages[2].getWidth() / 2, 148, 0);
        }
        break;

      case 1:
        //绘制菜单
        drawBackground(g);
        // Only items 0 to 6 are drawn, each centered on x=88 and 20 pixels below the one before
        // it, starting at y=35 (item 3 sits at y=95); the selected item gets its highlight image
        // drawn over it at the same spot.
        for (int i = 0; i < 7; i++) {
          g.drawImage(menuImages[i],
                      88 - menuImages[i].getWidth() / 2,
                      35 + i * 20, 0);
          if (selectedItem == i) {
            g.drawImage(highlightImages[i],
                        88 - highlightImages[i].getWidth() / 2,
                        35 + i * 20, 0);
          }
        }
        break;
      case 2:
        drawBackground(g);
        // Each case is the screen for the menu item picked in state 1; case 7 is the exit
        // confirmation, which is reached from item 6.
        switch (selectedItem) {
          case 0:
          case 1:
            // Level select for new game and continue draws from the static GameCanvas.menuImages,
            // not from this object's menuImages; indexes 1 and 2 are the same left and right
            // arrows that MenuRenderer.drawArrows uses.
            g.drawImage(GameCanvas.menuImages[0],
                        88 - GameCanvas.menuImages[0].getWidth() / 2,
                        40, 0);
            //绘制方向键←
            g.drawImage(GameCanvas.menuImages[1], 40, 158, 0);
            //绘制方向键→
            g.drawImage(GameCanvas.menuImages[2],
                        136 - GameCanvas.menuImages[2].getWidth(),
                        158, 0);
            g.setColor(255, 255, 0);
            // The level number is centered by subtracting half its string width from 88; a
            // 14-pixel-wide "12" starts at x=81.
            g.drawString(String.valueOf(GameCanvas.level),
                         88 -
                         g.getFont().stringWidth(String.valueOf(GameCanvas.level)) /
                         2, 158, 0);
            break;
          // Sound settings: drawSoundPanel reads the static soundState, which handleKey sets, to
          // choose which pair of option images to show, and it also sets the canvas sound flag
          // from that value.
          case 2:
            //绘制设置面板
            renderer.drawSoundPanel(g, 176, 208,
                                     backgroundImages[0],
                                     panelImages[4],
                                     panelImages[0],
                                     panelImages[1],
                                     panelImages[2],
                                     panelImages[3]
                );
            break;
          // Help: drawHelpPage shows page renderer.selectedIndex of helpPages with left and right
          // arrows, and highlightImages[3] serves as the title.
          case 3:
            //绘制帮助翻页
            renderer.drawHelpPage(g, helpPages);
            //绘制帮助标题
            g.drawImage(highlightImages[3],
                        88 -
                        highlightImages[3].getWidth() / 2,
                        20, 0);
            break;
          // Credits use the same pager as help, so the index bound in handleKey has to match the
          // three pages of creditPages.
          case 4:
            renderer.drawHelpPage(g, creditPages);
            g.drawImage(highlightImages[4],
                        88 -
                        highlightImages[4].getWidth() / 2,
                        20, 0);
            break;
          case 5:
            //清空背景
            g.setClip(0, 0, 176, 208);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 176, 208);
            //填充文字
            g.setColor(255, 255, 255);
            g.drawString("连接网络", 88, 104, g.HCENTER | g.TOP);
            g.drawString("并退出游戏？", 88, 124, g.HCENTER | g.TOP);
            // The soft-key labels sit in the bottom corners, left for the left soft key and right
            // for the right, matching handleKey case 5.
            g.drawString("否", 0, 208, g.BOTTOM | g.LEFT);
            g.drawString("是", 176, 208, g.BOTTOM | g.RIGHT);
            break;
          case 6:
            g.setClip(0, 0, 176, 208);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 176, 208);
            //填充文字
            g.setColor(255, 255, 255);
            // The image is centered by halving the leftover space; a 100x60 image lands at (38,
            // 74).
            g.drawImage(panelImages[5], (176 - panelImages[5].getWidth()) / 2,
                        (208 - panelImages[5].getHeight()) / 2, 0);
            g.drawString("更多精彩游戏", 88, 84, g.HCENTER | g.TOP);
            g.drawString("尽在游戏频道", 88, 104, g.HCENTER | g.TOP);
            g.drawString("wap.portal.example", 88, 124, g.HCENTER | g.TOP);
            // In handleKey the left soft key returns 101 and the right soft key returns 100 on
            // this screen.
            g.drawString("确认", 0, 208, g.BOTTOM | g.LEFT);
            g.drawString("退出", 176, 208, g.BOTTOM | g.RIGHT);

            break;
          case 7:
            g.setClip(0, 0, 176, 208);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 176, 208);
            g.setColor(255, 255, 255);
            g.drawString("确认退出", 88, 104, g.HCENTER | g.TOP);
            g.drawString("否", 0, 208, g.BOTTOM | g.LEFT);
            g.drawString("是", 176, 208, g.BOTTOM | g.RIGHT);
            break;
        }
    }
  }

  /**对菜单按键操作作出响应
   *
   * @param key int 键码
   * @param canvas GameCanvas 连接画布
   */
  public int handleKey(int key, GameCanvas canvas) {
    // Stays 0 unless a sub-screen asks the caller to act: 10 on confirming a level, 100 or 101
    // from the more-games screen.
    int ret = 0;
    switch (state) {
      case 0:
        switch (key) {
          // Either 5 or fire leaves the title screen; every other key is ignored.
          case MenuRenderer.KEY_5:
          case MenuRenderer.KEY_FIRE:
            state = 1;
            break;
        }
        break;

      case 1:
        switch (key) {
          //跳转选择项
          case MenuRenderer.KEY_UP:
          case MenuRenderer.KEY_2:
            // Up wraps from the first item to the last (6), and down wraps from 6 back to 0, so
            // the cursor cycles through the seven drawn items.
            if (selectedItem > 0) {
              selectedItem--;
            } else {
              selectedItem = 6;
            }
            break;
          case MenuRenderer.KEY_DOWN:
          case MenuRenderer.KEY_8:
            if (selectedItem < 6) {
              selectedItem++;
            } else {
              selectedItem = 0;
            }
            break;
            //确认
          case MenuRenderer.KEY_FIRE:
          case MenuRenderer.KEY_5:
          case MenuRenderer.KEY_SOFT_LEFT:
            // Items 0 to 5 open their own screen in state 2; item 6 instead opens the exit
            // confirmation by switching selectedItem to 7.
            if (selectedItem == 0 ||
                selectedItem == 1 ||
                selectedItem == 2 ||
                selectedItem == 3 ||
                selectedItem == 4 ||
                selectedItem == 5) {

              //进入子画面
              state = 2;

              //初始化游戏等级
              if (selectedItem == 0 || selectedItem == 1) {
                // New game and continue both reload the saved record first, because level
                // selection later limits how far right the player can step by savedState[0].
                GameCanvas.savedState = GameCanvas.saveStore.loadState();
                GameCanvas.level = GameCanvas.savedState[0];

                if (GameCanvas.savedState == null) {
                  GameCanvas.savedState[0] = 1;
                }

                // New game starts at level 1; continue takes the saved level, and a saved 0 also
                // gives level 1.
                if (selectedItem == 0) {
                  GameCanvas.level = 1;
                } else if (selectedItem == 1) {
                  GameCanvas.level = GameCanvas.savedState[0];
                  if (GameCanvas.savedState[0] == 0) {
                    GameCanvas.level = 1;
                  }
                }
              }
            } else if (selectedItem == 6) {
              state = 2;
              selectedItem = 7;
            }
            break;
        }
        break;
      case 2:
        switch (selectedItem) {
          case 0:
          case 1:
            System.out.println("aaaaaaaaaaaaaaaaaaaa");
            switch (key) {
              // Confirm returns 10 while GameCanvas.level holds the chosen level.
              case MenuRenderer.KEY_SOFT_LEFT:
              case MenuRenderer.KEY_FIRE:
              case MenuRenderer.KEY_5:
                //进入游戏
                ret = 10;
                break;
                //上一关选择
              case MenuRenderer.KEY_LEFT:
              case MenuRenderer.KEY_4:
                if (GameCanvas.level > 1) {
                  GameCanvas.level--;
                }
                break;
                //下一关选择
              case MenuRenderer.KEY_RIGHT:
              case MenuRenderer.KEY_6:
                // Right advances only while level is at most the saved level and below 26, so the
                // highest reachable level is one past the saved one, capped at 26; with
                // savedState[0] = 5, level 5 steps to 6 and 6 stays at 6.
                if (GameCanvas.level <= GameCanvas.savedState[0] && GameCanvas.level < 26) {
                  GameCanvas.level++;
                }
                break;
                //返回主菜单
              case MenuRenderer.KEY_SOFT_RIGHT:
                state = 1;
                break;
            }
            break;
          case 2: //声音设置
            switch (key) {
              case MenuRenderer.KEY_RIGHT:
              case MenuRenderer.KEY_6:
                // Right turns sound off (state 1) and releases the canvas sound; left turns it on
                // (state 0) and starts playback at once. drawSoundPanel picks its images from the
                // same value.
                MenuRenderer.soundState = 1;
                canvas.sound.release();
                break;
              case MenuRenderer.KEY_LEFT:
              case MenuRenderer.KEY_4:
                MenuRenderer.soundState = 0;
                canvas.sound.selectAndPlay(MenuRenderer.soundState, true, 1, 60);
                break;
                //返回主菜单
              case MenuRenderer.KEY_SOFT_RIGHT:
                state = 1;
                break;
            }
            break;
          case 3: //帮助界面
            switch (key) {
              case MenuRenderer.KEY_LEFT:
              case MenuRenderer.KEY_4:
                // Paging stops at the first page and at helpPages.length - 1 (pages 0 to 3) rather
                // than wrapping; leaving resets the index so the next visit starts on the first
                // page.
                if (renderer.selectedIndex > 0) {
                  renderer.selectedIndex--;
                }
                break;
              case MenuRenderer.KEY_RIGHT:
              case MenuRenderer.KEY_6:
                if (renderer.selectedIndex < (helpPages.length - 1)) {
                  renderer.selectedIndex++;
                }
                break;
              case MenuRenderer.KEY_SOFT_RIGHT:
                //返回主菜单
                state = 1;
                renderer.selectedIndex = 0;
                break;
            }
            //匹配作弊码
            if (renderer.matchCheat(key)) {
              renderer.cheatActivated = true;
            }
            break;
          case 4: //版权页
            switch (key) {
              case MenuRenderer.KEY_LEFT:
              case MenuRenderer.KEY_4:
                if (renderer.selectedIndex > 0) {
                  renderer.selectedIndex--;
                }
                break;
              case MenuRenderer.KEY_RIGHT:
              case MenuRenderer.KEY_6:
                // Same bound as in help, limited here by the three credit pages.
                if (renderer.selectedIndex < (creditPages.length - 1)) {
                  renderer.selectedIndex++;
                }
                break;
                //返回主菜单
              case MenuRenderer.KEY_SOFT_RIGHT:
                state = 1;
                renderer.selectedIndex = 0;
                break;
            }
            break;
          case 5: //连接网络并退出
            switch (key) {
              case MenuRenderer.KEY_SOFT_RIGHT:
                // The right soft key moves on to the more-games screen (item 6) without leaving
                // state 2; the left soft key returns to the menu.
                selectedItem = 6;
                break;
              case MenuRenderer.KEY_SOFT_LEFT:
                state = 1;
                renderer.selectedIndex = 0;
                break;
            }
            break;
          case 6: //更多游戏
            switch (key) {
              case MenuRenderer.KEY_SOFT_RIGHT:
                // Both soft keys only report a code (100 for right, 101 for left); state stays 2,
                // so what happens next is up to the caller.
                ret = 100;
                break;
              case MenuRenderer.KEY_SOFT_LEFT:
                ret = 101;
                break;
            }
            break;
          case 7:
            //确认退出
            switch (key) {
              case MenuRenderer.KEY_SOFT_RIGHT:
                // Confirming exit shows the more-games screen first; declining returns to the menu
                // with the cursor left on the last item, 6.
                selectedItem = 6;
                break;
              case MenuRenderer.KEY_SOFT_LEFT:
                state = 1;
                renderer.selectedIndex = 0;
                selectedItem = 6;

                break;
            }
            break;
        }
        break;
    }
    return ret;
  }
}
