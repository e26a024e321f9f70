/*
 * Runs the game as a full-screen canvas driven by a numeric state. A background thread wakes about
 * every 100 ms, advances the timed states, requests a repaint and may call System.gc(). paint
 * draws the screen for the current state and often moves it on, while keyPressed and keyReleased
 * change it in response to input. The loading screens (states 20 and 70) do one step per paint,
 * chosen by the value drawProgressBar returns. Static fields such as level, result, boardX and
 * boardY are shared with MapView and the board classes.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 主画布类
 * 负责游戏主循环、状态管理、渲染、输入处理等
 */
public class GameCanvas extends Canvas implements Runnable {

    /**
     * Used to quit the application and to open the website from the menu.
     */
    private Role_MIDlet midlet;
    /**
     * Values used here: 0 sound prompt, 10 main menu, 20 level loading, 30 playing, 50 level
     * result, 60 pause menu, 70 menu reloading, 80 apply tile rules, 90 credits, 100 reel intro,
     * 110 level intro, 120 title then quit, 140 exit confirmation.
     */
    int state = 0;                              // 当前游戏状态
    public static final int SCREEN_WIDTH = 240;           // 屏幕宽度常量
    public static final int SCREEN_HEIGHT = 320;          // 屏幕高度常量
    static boolean gameActive = true;
    /**
     * Stays in the range 1 to 26. State 50 sends play to the credits and resets it to 1 once it
     * passes 26, and MapView switches level tables after 15.
     */
    static int level = 1;                       // 当前关卡数

    /**
     * These constant offsets are not read anywhere.
     */
    final int offsetA = 100;
    final int offsetB = 110;
    final int offsetC = 0;
    final int offsetD = 10;
    final int offsetE = 20;
    final int offsetF = 30;
    final int offsetG = 40;
    final int offsetH = 50;
    final int offsetI = 60;
    final int offsetJ = 70;
    final int offsetK = 80;
    final int offsetL = 90;
    final int offsetM = 120;
    final int offsetN = 100;
    final int offsetO = 140;

    /**
     * Counts paints in state 120; the twentieth paint resets it and quits the application.
     */
    int frameCounter;                  // 退出提示的帧计数
    MenuRenderer imageLoader;                       // 图片加载器
    MapView mapView = null;                    // 地图视图对象
    Board board = null;
    MenuScreen menu;                             // 游戏主菜单对象
    ResultScene panel;
    TileRules rules;                           // 地块规则对象
    static SaveStore saveStore;                      // 存档对象
    int animPage = 100;
    public static int FPS = 60;
    Image[] logoImages = new Image[2];              // logo图片
    Image[] logoExtraImages = new Image[4];
    /**
     * Filled in the constructor: index 0 is "menu/as", 1 to 5 are the player frames p0 to p4, and
     * 6 is "menu/ass". animationFrames only refers to indices 1 to 5.
     */
    static Image[] loadingImages = new Image[10];        // 加载动画图片数组
    static Image[] menuImages;           // 菜单图片集
    String[] menuNames = {"s0", "s1", "s2"}; // 菜单图片名数组
    static int[] savedState;
    /**
     * Counts loop passes and wraps to 0 after 2000. It is not counted in state 0, so it is still 0
     * when the reel intro (state 100) begins, and drawReels and run time the intro from that
     * point.
     */
    int tick;                          // 通用计时器
    /**
     * Set by hideNotify. While it is true, paint shows only the continue prompt and keyPressed
     * only accepts the resume keys.
     */
    boolean paused;                    // 游戏暂停标志

    MidiPlayer sound;                          // 声音播放对象
    Font font;                         // 默认字体

    /**
     * RGB triples. Row 5 is the background for play, pause and result screens, and row 6 is the
     * background for menu reloading.
     */
    int[][] palette = {{0, 0, 0},      // 调色板数组
            {255, 255, 255},
            {107, 248, 0},
            {238, 248, 194},
            {10, 95, 4},
            {38, 90, 114},
            {31, 38, 14}};

    /**
     * Each frame lists parts as image index into loadingImages, x offset and y offset relative to
     * the anchor passed to drawAnimation.
     */
    int[][][] animationFrames =
            {
                    {{5, -7, 13}, {5, 7, 14}},
                    {{4, -7, 19}, {4, 7, 12}},
                    {{3, -5, 23}, {3, 4, 10}},
                    {{2, -2, 25}, {2, -1, 9}},
                    {{1, 0, 24}, {1, 0, 7}}
            };           // 动画帧数组

    /**
     * Moves one frame forward per drawAnimation call and wraps after the fifth frame.
     */
    int animIndex = 0;  // 动画索引
    /**
     * The top edge of the clip that reveals loadingImages[6]. drawAnimation lowers it by 3 on
     * every call, and the end of level loading (step 0 of state 20) resets it to SCREEN_HEIGHT.
     */
    int yOffset = SCREEN_HEIGHT;     // 垂直偏移量(动画y偏移)
    int stepCount = 0;
    /**
     * Loaded at step 80 of level loading. Index 0 is the panel background, 1 to 4 are the normal
     * pause items, 5 to 8 are the highlighted items, and 9 to 13 are handed to the sound panel.
     */
    Image[] menuSprites;          // 暂停菜单图片

    int tempY = 0;

    static int moveCount = 0;

    /**
     * Indices 0 to 9 come from "/kaiji/000.png" through "/kaiji/009.png", and index 10 is the
     * sound prompt image.
     */
    Image[] pictures; // 开机老虎机图片集
    /**
     * While true, the walk hint is drawn over the board on each play frame.
     */
    static boolean showHint = true;
    /**
     * Outcome code read after the board draws. 10 and 20 end the level (drawn as fail and win in
     * state 50), 5 picks a new tile pair, 100 enables the tile rules, and any other nonzero value
     * goes to state 80 when the rules are enabled.
     */
    static int result = 0;      // 当前结果
    /**
     * Pixel offset of the map origin used by MapView.drawMap. loadMap resets it to 0, and
     * checkMatch and resetPair set it to centre a tile.
     */
    public static int boardX;  // 地图x方向偏移
    public static int boardY;  // 地图y方向偏移
    /**
     * Pause menu item: 0 resume, 1 sound, 2 help, 3 exit. Up and down move it through 0 to 3 and
     * wrap at both ends.
     */
    int menuSelection = 0;  // 当前选中的菜单项
    static boolean subMenuOpen = true; // 为true时显示暂停菜单列表，为false时显示所选子页面

    String[] creditLines = {"您太厉害了！", "已经成功过了关！", "感谢您支持云杉！", "按任意键返回住菜单!"}; // 感谢数组

    private Thread thread;         // 主线程
    private boolean running = true; // 主线程运行标志
    static final Font bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    int pending = 0;
    int delay = 0;
    long lastTime = 0;
    int memTotal = 0; // 总内存
    int memFree = 0;   // 空闲内存
    public boolean soundOn = true;         // 全局声音开关

    /**
     * Loads the images that paint needs in state 0 (menu backgrounds and reel pictures) before the
     * thread is started. The loop's first repaint therefore finds them in place.
     */
    public GameCanvas(Role_MIDlet midlet) {
        // 1. 设置当前画布为全屏模式
        this.setFullScreenMode(true);

        // 2. 设置默认的字体
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        // 3. 初始化当前关卡数
        GameCanvas.level = 1;

        // 4. 保存主程序入口引用，便于与主MIDlet交互
        this.midlet = midlet;

        // 5. 初始化游戏状态为0
        state = 0;

        // 6. 创建图片加载器对象
        imageLoader = new MenuRenderer(this);

        // 7. 加载动画所用图片
        String[] loadingNames = {"menu/as", "player/p0", "player/p1", "player/p2", "player/p3", "player/p4", "menu/ass"};
        System.out.println("111111111111111111111111");
        // The prefix is empty because each name already carries its own folder.
        GameCanvas.loadingImages = imageLoader.loadImages(loadingNames, "");

        sound = new MidiPlayer(); // 初始化声音播放器

        // 8. 加载菜单图片
        menuImages = imageLoader.loadImages(menuNames, "menu/");

        // 9. 初始化主菜单场景
        menu = new MenuScreen(imageLoader);
        // The menu is reset before its images are loaded, which is the same order state 70 uses
        // when it rebuilds the menu.
        menu.reset();
        menu.loadImages();

        // 10. 加载开机老虎机图片
        loadKaijiImages();

        // 11. 初始化存档对象
        saveStore = new SaveStore();

        // 12. 启动主线程
        this.thread = new Thread(this);
        // Must run last: the loop reads state, sound and the loaded images from its first pass.
        startGame(); // 启动游戏主循环
    }

    // 启动游戏主线程
    protected void startGame() {
        // Starts run on the thread made in the constructor.
        thread.start();
    }

    // 清除指定资源，释放内存
    public void clearResource(String name) {
        // Selects what to free by exact key string; a name that matches none of them only triggers
        // System.gc(). The game branch expects board and mapView to exist. After the menu branch,
        // menu stays null until step 10 of state 70 rebuilds it.
        if (name.equals("删除LOGO图片")) {
            this.logoImages = null;
            this.logoExtraImages = null;
        } else if (name.equals("删除MENU图片")) {
            menu.menuImages = null;
            menu.highlightImages = null;
            menu.panelImages = null;
            menu.backgroundImages = null;
            menu = null;
        } else if (name.equals("删除GAME图片")) {
            board.playerImages = null;
            board.scene = null;
            board = null;

            mapView.levelDataA = null;
            mapView.levelDataB = null;
            mapView.tileImages = null;
            mapView = null;
        } else if (name.equals("删除老虎机图片")) {
            pictures = null;
        }
        System.gc();
    }

    // 绘制动画序列
    public void drawAnimation(Graphics g, int[][][] animFrames, int x, int y) {
        // 绘制右下角图片，并以上移的裁剪区域逐步绘制覆盖图片
        g.drawImage(loadingImages[0],
                GameCanvas.SCREEN_WIDTH - loadingImages[0].getWidth() - 10,
                GameCanvas.SCREEN_HEIGHT - loadingImages[0].getHeight() - 10, Graphics.TOP | Graphics.LEFT);
        // Moves the clip top up 3 pixels per call, so more of loadingImages[6] appears, starting
        // from its bottom edge. For example, that image ends at y = 310, so the 4th call (yOffset
        // 317, 314, 311, 308) is the first to show anything, 2 rows.
        g.setClip(GameCanvas.SCREEN_WIDTH - loadingImages[0].getWidth() - 10, yOffset -= 3, loadingImages[0].getWidth(), GameCanvas.SCREEN_HEIGHT);
        g.drawImage(loadingImages[6],
                GameCanvas.SCREEN_WIDTH - loadingImages[6].getWidth() - 10,
                GameCanvas.SCREEN_HEIGHT - loadingImages[6].getHeight() - 10, Graphics.TOP | Graphics.LEFT);
        // Restores the full-screen clip so the animation frame parts below are not cut off.
        g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);

        // 绘制当前帧的各个部分
        for (int i = 0; i < animFrames[animIndex].length; i++) {
            // Each part is drawn from its image index and offsets, anchored at its top centre to
            // (x, y).
            g.drawImage(loadingImages[animFrames[animIndex][i][0]],
                    x + animFrames[animIndex][i][1],
                    y + animFrames[animIndex][i][2],
                    Graphics.TOP | Graphics.HCENTER);
        }

        // 动画索引自加，超出重置
        if (++animIndex >= animFrames.length) {
            animIndex = 0;
        }
    }

    // 加载开机动画资源
    private void loadKaijiImages() {
        // Ten numbered frames plus the prompt at index 10. If an IOException is thrown, loading
        // stops there and the later entries stay null.
        pictures = new Image[11]; // 老虎机动画图片集

        try {
            for (int i = 0; i < pictures.length - 1; i++) {
                // Because i stays below 10, the names always have the form "00" plus one digit.
                pictures[i] = Image.createImage("/kaiji/00" + i + ".png");
            }
            pictures[10] = Image.createImage("/kaiji/soundAsk.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 绘制老虎机动画
    public void drawReels(Graphics g) {
        // Clears to black, then draws the reel background frame at the screen centre.
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.clipRect(0, 0, SCREEN_WIDTH + 1, SCREEN_HEIGHT + 1);
        g.drawImage(pictures[0], SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);

        // 左、中、右三个转轮显示的图片序号
        int[] index = new int[]{6, 1, 2};
        // The vertical offsets are all zero, so every reel image is drawn on the screen's centre
        // line.
        int[] pos = new int[]{0, 0, 0};
        // Between ticks 11 and 32 the reels spin through images 3, 4 and 5. The right reel uses
        // tick % 3 + 3, the middle shows the image after the right reel's, and the left shows the
        // image after the middle's, wrapping from 5 to 3. For example, at tick 20 the right reel
        // shows 5, the middle 3 and the left 4.
        if (tick > 10) index[2] = tick % 3 + 3;
        if (tick > 13) index[1] = index[2] == 5 ? 3 : index[2] + 1;
        if (tick > 15) index[0] = index[1] == 5 ? 3 : index[1] + 1;
        // The reels then stop one by one on fixed images: the middle after tick 32, the right
        // after 40 and the left after 45. run leaves for the menu at tick 60.
        if (tick > 32) index[1] = 6;
        if (tick > 40) index[2] = 7;
        if (tick > 45) index[0] = 8;
        // The reel centres are 52 px apart, at x = 67, 119 and 171.
        g.drawImage(pictures[index[0]], 67, SCREEN_HEIGHT / 2 + pos[0], Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(pictures[index[1]], 119, SCREEN_HEIGHT / 2 + pos[1], Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(pictures[index[2]], 171, SCREEN_HEIGHT / 2 + pos[2], Graphics.VCENTER | Graphics.HCENTER);
    }

    // 绘制"按确认键继续"提示信息
    void drawPressKey(Graphics g) {
        // Shown in place of every other screen while paused; keyPressed resumes on fire or 5.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.setColor(255, 255, 255);
        g.drawString("按确认键继续", 80, 160, Graphics.TOP | Graphics.LEFT);
    }

    // 绘制"确认返回系统菜单"提示信息
    void drawConfirmExit(Graphics g) {
        // The labels sit over the soft keys. The left one ("否") goes back to the pause menu, and
        // the right one ("是") goes to state 70, as handled in keyPressed.
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.setColor(255, 255, 255);
        g.drawString("确认返回系统菜单", 120, 160, Graphics.TOP | Graphics.HCENTER);
        g.drawString("否", 0, SCREEN_HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("是", SCREEN_WIDTH, SCREEN_HEIGHT, Graphics.BOTTOM | Graphics.RIGHT);
    }

    // 画布隐藏时调用，停止声音并暂停游戏
    protected void hideNotify() {
        // Stops the sound and pauses. Resuming in keyPressed starts playback again with the menu
        // or game selector, depending on state.
        super.hideNotify();
        sound.release(); // 释放声音资源
        paused = true;   // 设置暂停标志
    }

    // 画布主绘制方法
    protected void paint(Graphics g) {
        // The pause check comes first so that no state drawing or state change happens while
        // paused.
        g.setFont(font); // 设置默认字体
        if (paused) {
            // 如果暂停
            drawPressKey(g); // 显示暂停提示
            return;
        }

        switch (state) {
            case 0:
                // 绘制启动界面
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                // Limits the two menu backgrounds to the top half of the screen.
                g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT / 2); // 裁剪上半部分
                g.drawImage(menu.backgroundImages[2], 0, 0, Graphics.TOP | Graphics.LEFT);

                g.drawImage(menu.backgroundImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);

                g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                // Draws reel image 6 80 px above the sound prompt, which sits on the bottom edge.
                g.drawImage(pictures[6], SCREEN_WIDTH / 2, SCREEN_HEIGHT - pictures[10].getHeight() - 80, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(pictures[10], SCREEN_WIDTH / 2, SCREEN_HEIGHT - pictures[10].getHeight(), Graphics.TOP | Graphics.HCENTER);
                break;
            case 10:
                // 主菜单页面
                g.setColor(255, 255, 255);
                // The menu draws over a white background.
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                menu.render(g, this);
                break;
            // Releases the sound on every loading paint, so music stays off until step 0 starts it
            // again.
            case 20:
                // 游戏加载页面
                sound.release(); // 释放声音资源

                // 绘制加载界面背景色
                g.setColor(125, 50, 170);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

                drawAnimation(g, animationFrames, 40, 70); // 动画演示

                // Each paint runs only the step whose number drawProgressBar returns, which
                // spreads the loading over many frames. Steps 20 to 40 use the mapView made at
                // step 10, and steps 60 to 110 use the board made at step 50. Step 0 ends loading
                // and opens the level intro (state 110).
                int loadStep = imageLoader.drawProgressBar(g, SCREEN_WIDTH, SCREEN_HEIGHT, 220, 4, 310, palette, 0);
                switch (loadStep) {
                    case 0:
                        if (soundOn) {
                            sound.selectAndPlay(MenuRenderer.soundState, true, 2, 60);
                        }
                        yOffset = GameCanvas.SCREEN_HEIGHT;
                        state = 110;
                        break;
                    case 5:
                        rules = new TileRules(); // 规则表

                        // The menu exists only on the first load after the main menu; later level
                        // loads skip freeing it.
                        if (menu != null) {
                            clearResource("删除MENU图片");
                        }
                        break;
                    case 10:
                        // The MapView and, at step 50, the Board are kept across levels, so later
                        // loads only reload the map and reset the board.
                        if (mapView == null) {
                            mapView = new MapView(this, SCREEN_WIDTH, SCREEN_HEIGHT);   // 地图绘制视图类
                        }
                        break;
                    case 20:
                        mapView.loadMap();
                        break;
                    case 30:
                        mapView.loadImages();
                        break;
                    case 40:
                        try {
                            // If loading fails, the catch leaves background unchanged.
                            mapView.background = Image.createImage("/map/back.png");
                        } catch (Exception e) {
                        }
                        break;
                    case 50:
                        if (board == null) {
                            board = new Board(mapView);
                        }
                        break;
                    case 60:
                        board.resetState();
                        break;
                    case 70:
                        board.loadResources();
                        break;
                    case 80: // 加载暂停菜单图片
                        String[] pauseNames = {"b1", "m1", "m2", "m3", "m7", "x1", "x2", "x3", "x7", "y0", "y1", "y2", "y3", "y4"};
                        menuSprites = imageLoader.loadImages(pauseNames, "menu/");

                        break;
                    case 90:
                        String[] charNames = {"h0", "h1", "h2", "h3", "h4", "h5"};
                        board.scene.charImages = imageLoader.loadImages(charNames, "catoon/");
                        break;
                    case 100:
                        String[] hintNames = {"20", "21", "22", "40", "41", "42", "60", "61", "62", "80", "81", "82", "h6"};
                        board.scene.images = imageLoader.loadImages(hintNames, "catoon/");
                        break;
                    case 110:
                        board.scene.reset();
                        break;
                }
                break;
            case 30:
                // Cleared every play frame, so a nonzero value below was set during the board and
                // hint drawing calls.
                result = 0;
                g.setColor(palette[5][0], palette[5][1], palette[5][2]); // 绘制背景色
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

                mapView.drawMap(g);       // 绘制地图
                board.paint(g);
                if (showHint) {
                    board.scene.renderWalk(g);
                }

                // Resets the scene frame before the result screen starts drawing.
                if (result == 10 || result == 20) {  // 本关结束
                    board.scene.frame = 0;
                    state = 50;
                } else if (result != 0) {
                    if (result == 5) {
                        // Code 5 picks a new pair and keeps playing; code 100 arms the rules. Any
                        // other code fires state 80 once and disarms the rules until code 100 arms
                        // them again.
                        resetPair();
                    } else if (result == 100) {
                        TileRules.enabled = true;

                    } else if (TileRules.enabled) {
                        state = 80;
                        TileRules.enabled = false;
                    }
                }

                // checkMatch runs only while board.screen is 0; a match sets it to 1, which stops
                // further checks.
                if (board.screen == 0) {
                    checkMatch();
                }

                board.drawHud(g, level);
                break;
            // Draws the result over the map background, labelled by the result code. When the
            // scene's render returns true, state 20 loads the next map.
            case 50: {
                g.setColor(palette[5][0], palette[5][1], palette[5][2]);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                g.drawImage(mapView.background, 0, 0, Graphics.TOP | Graphics.LEFT);

                String s = "";
                if (result == 20) s = "胜利";
                else if (result == 10) s = "失败";
                if (board.scene.render(g, result, mapView.tileImages, s)) {
                    state = 20;
                } // 绘制结算页
                // Checked after the render, so passing the last level replaces the reload with the
                // credits and starts the next game at level 1.
                if (level > 26) { // 已通过全部关卡
                    state = 90;
                    level = 1;
                }

                break;
            }
            case 60: // 暂停菜单
                g.setColor(palette[5][0], palette[5][1], palette[5][2]);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

                // Item i is drawn at y = 100 + 30 * i, using sprite i + 5 when it is selected and
                // sprite i + 1 otherwise.
                if (subMenuOpen) { // 菜单列表

                    g.drawImage(this.menuSprites[0], GameCanvas.SCREEN_WIDTH / 2 - this.menuSprites[0].getWidth() / 2, GameCanvas.SCREEN_HEIGHT / 2 - this.menuSprites[0].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

                    for (int i = 0; i < 4; i++) {
                        if (menuSelection == i) {
                            g.drawImage(this.menuSprites[i + 5], GameCanvas.SCREEN_WIDTH / 2 - this.menuSprites[i + 5].getWidth() / 2, 100 + i * 30, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(this.menuSprites[i + 1], GameCanvas.SCREEN_WIDTH / 2 - this.menuSprites[i + 1].getWidth() / 2, 100 + i * 30, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                } else {
                    // Only items 1 and 2 have sub-pages. Items 0 and 3 change state directly in
                    // keyPressed, so they never reach this branch.
                    switch (menuSelection) {
                        case 1: // 声音设置
                            imageLoader.drawSoundPanel(g, SCREEN_WIDTH, SCREEN_HEIGHT, menuSprites[0], menuSprites[13], menuSprites[9], menuSprites[10], menuSprites[11], menuSprites[12]);
                            break;
                        case 2: // 游戏帮助
                            imageLoader.drawHelpPage(g, MenuScreen.helpPages);
                            g.setColor(255, 255, 0);
                            g.drawString("游戏帮助", GameCanvas.SCREEN_WIDTH / 2 - g.getFont().stringWidth("游戏帮助") / 2, 30, Graphics.TOP | Graphics.LEFT);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 70:
                // Returns to the main menu by the same step-per-paint scheme as state 20. It frees
                // the game at step 5, rebuilds the menu at steps 10 and 20, saves at step 30, and
                // goes to the menu with selector 1 at step 0.
                sound.release();
                g.setColor(palette[6][0], palette[6][1], palette[6][2]);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

                drawAnimation(g, animationFrames, 40, 70);

                switch (imageLoader.drawProgressBar(g, SCREEN_WIDTH, SCREEN_HEIGHT, 220, 4, 310, palette, 0)) {
                    case 0:
                        sound.selectAndPlay(MenuRenderer.soundState, true, 1, 60);
                        state = 10;
                        break;
                    case 5:
                        clearResource("删除GAME图片");
                        break;
                    case 10:
                        menu = new MenuScreen(imageLoader);
                        menu.reset();
                        break;
                    case 20: // 加载菜单图片
                        menu.loadImages();
                        menu.state = 1;
                        break;

                    case 30:
                        saveStore.saveState(level, 1, 1);
                        break;
                }
                break;
            case 80:
                // result still holds the code from the play frame that chose this state, because
                // only state 30 clears it. The updated grid is used from the next play frame on.
                mapView.grid = rules.applyRules(level, mapView.grid, result, board.column, board.row, board.pose);
                state = 30;
                break;
            case 90:
                // 片尾
                drawCredits(g); // 绘制结束信息
                break;
            case 100:
                drawReels(g);
                break;
            case 110:
                g.setColor(palette[5][0], palette[5][1], palette[5][2]);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                // The level intro ends when renderIntro returns 2.
                if (board.scene.renderIntro(g) == 2) {
                    state = 30;
                }
                break;

            case 120: // 显示提示文字后退出
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                g.setColor(255, 255, 0);
                g.drawString(imageLoader.titleText, GameCanvas.SCREEN_WIDTH / 2 - g.getFont().stringWidth(imageLoader.titleText) / 2, 100, Graphics.TOP | Graphics.LEFT);
                // Quits after 20 paints of the title text.
                if (++frameCounter >= 20) {
                    frameCounter = 0;
                    midlet.quitApp();
                }
                break;
            case 140: // 确认退出界面
                drawConfirmExit(g); //绘制确认界面
                break;
        }
    }

    // 画布主循环线程
    public void run() {
        // One pass is about 100 ms plus the update work, so tick counts in steps of roughly a
        // tenth of a second.
        while (running) { // 游戏不断运行
            // While the state is 0, tick stays unchanged, so the reel intro starts timing from 0.
            if (state != 0) tick++; // 计时
            if (tick > 2000) tick = 0;

            switch (state) {
                case 30:
                    // Only the play state and the reel intro need per-tick updates; every other
                    // state changes only in paint or on keys.
                    board.updateScroll();
                    break;
                case 100:
                    // tick rises by exactly 1 per pass, so it equals 60 once, about six seconds
                    // into the intro. The reel images are then freed and the menu is shown.
                    if (tick == 60) {
                        state = 10; // 主界面
                        clearResource("删除老虎机图片");
                        sound.release();
                        if (soundOn) {
                            sound.release();
                            sound.selectAndPlay(MenuRenderer.soundState, true, 1, 60);
                        }
                    }
                    break;
            }
            repaint(); // 重绘
            // Sampled every pass; collection is forced when free memory drops below 20000 bytes.
            memTotal = (int) Runtime.getRuntime().totalMemory();
            memFree = (int) Runtime.getRuntime().freeMemory();
            // 垃圾回收
            if (Runtime.getRuntime().freeMemory() < 20000) System.gc();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // 按键事件处理
    protected void keyPressed(int keyCode) {
        // While paused, every other key is ignored.
        if (paused) { // 暂停提示
            // Fire and 5 act as confirm; the track that resumes depends on whether the menu
            // or the game was showing.
            if (keyCode == MenuRenderer.KEY_FIRE || keyCode == Canvas.KEY_NUM5) {
                paused = false;
                if (state == 10) {
                    sound.selectAndPlay(MenuRenderer.soundState, true, 1, 60);
                } else {
                    sound.selectAndPlay(MenuRenderer.soundState, true, 2, 60);
                }
            }
            return;
        }

        switch (state) {
            case 0: // 启动界面
                // The left soft key turns sound on and the right one turns it off; both go to the
                // reel intro.
                if (keyCode == MenuRenderer.KEY_SOFT_RIGHT) { // 关闭声音，进入老虎机界面
                    MenuRenderer.soundState = 1;
                    state = 100;
                } else if (keyCode == MenuRenderer.KEY_SOFT_LEFT) { // 开启声音，进入老虎机界面
                    MenuRenderer.soundState = 0;
                    sound.selectAndPlay(MenuRenderer.soundState, false, 0, 60);
                    state = 100;
                }
                break;
            case 10:
                // The menu's return codes: 10 starts loading the game, 100 quits, and 101 opens
                // the website and then quits.
                int n = menu.handleKey(keyCode, this);

                if (n == 10) { // 开始游戏
                    state = 20;
                } else if (n == 100) { // 退出程序
                    try {
                        sound.release();
                        midlet.quitApp();
                    } catch (Exception e) {
                        // Errors while quitting are only printed, and the menu stays in state 10.
                        System.out.println("22222222");
                    }
                } else if (n == 101) {
                    try {
                        sound.release();
                        midlet.openWebsite();
                        midlet.quitApp();
                    } catch (Exception e) {
                        System.out.println("22222222");
                    }
                }
                break;
            default:

                // Keys in loading, result-rule, intro and title states are ignored.
                break;
            case 30:
                // The board receives every key, including the soft key that opens the pause menu.
                board.keyPressed(keyCode);
                if (keyCode == MenuRenderer.KEY_SOFT_RIGHT) {
                    state = 60;
                }
                break;
            case 50:
                if (keyCode == MenuRenderer.KEY_SOFT_RIGHT) { // 结算页
                    state = 20;
                }
                break;
            case 60:
                // Fire, 5 or the left soft key act on the selected item. Down and 8 move the
                // selection forward, wrapping from 3 to 0, and up and 2 move it back, wrapping
                // from 0 to 3.
                if (subMenuOpen) {
                    switch (keyCode) {
                        case MenuRenderer.KEY_SOFT_LEFT:
                        case MenuRenderer.KEY_FIRE:
                        case Canvas.KEY_NUM5:

                            if (menuSelection == 0) {
                                state = 30; // 回到游戏
                            } else if (menuSelection == 1 || menuSelection == 2) {
                                subMenuOpen = false;
                            } else if (menuSelection == 3) {
                                state = 140;
                            }

                            break;
                        case MenuRenderer.KEY_DOWN: // 下
                        case Canvas.KEY_NUM8:
                            menuSelection = (menuSelection < 3) ? menuSelection + 1 : 0;
                            break;
                        case MenuRenderer.KEY_UP: // 上
                        case Canvas.KEY_NUM2:
                            menuSelection = (menuSelection > 0) ? menuSelection - 1 : 3;
                            break;
                    }
                } else { // 声音设置/帮助页面
                    switch (menuSelection) {
                        case 1: // 声音设置
                            // Right and 6 set soundState to 1 and stop playback. Left and 4 set it
                            // to 0 and start playback with selector 2. The right soft key returns
                            // to the list.
                            if (keyCode == MenuRenderer.KEY_SOFT_RIGHT) { // 返回
                                subMenuOpen = true;
                            } else if (keyCode == MenuRenderer.KEY_RIGHT || keyCode == Canvas.KEY_NUM6) { // 关闭声音
                                MenuRenderer.soundState = 1;
                                sound.release();
                            } else if (keyCode == MenuRenderer.KEY_LEFT || keyCode == Canvas.KEY_NUM4) { // 开启声音
                                MenuRenderer.soundState = 0;
                                sound.selectAndPlay(MenuRenderer.soundState, true, 2, 60);
                            }
                            break;
                        case 2: // 游戏帮助
                            if (keyCode == MenuRenderer.KEY_SOFT_RIGHT) { // 返回
                                subMenuOpen = true;
                                // Help pages run from 0 to helpPages.length - 1; left and right
                                // stop at the ends instead of wrapping.
                                imageLoader.selectedIndex = 0; // 回到第一页
                                break;
                            } else if (keyCode == MenuRenderer.KEY_RIGHT || keyCode == Canvas.KEY_NUM6) { // 下一页
                                if (imageLoader.selectedIndex < MenuScreen.helpPages.length - 1) {
                                    imageLoader.selectedIndex++;
                                }
                            } else if (keyCode == MenuRenderer.KEY_LEFT || keyCode == Canvas.KEY_NUM4) { // 上一页
                                if (imageLoader.selectedIndex > 0) {
                                    imageLoader.selectedIndex--;
                                }
                            }
                            break;
                    }
                }
                break;
            case 90:
                // Any key leaves the credits through the menu reload.
                state = 70;
                break;
            case 140:
                if (keyCode == MenuRenderer.KEY_SOFT_RIGHT) {
                    state = 70; // 返回主菜单的加载界面
                    sound.release();
                    sound.selectAndPlay(MenuRenderer.soundState, true, 1, 60);
                } else if (keyCode == MenuRenderer.KEY_SOFT_LEFT) {
                    state = 60;
                }
                break;
        }
    }

    // 按键释放事件处理
    protected void keyReleased(int keyCode) {
        // Only the play state forwards key releases, to the board.
        switch (state) {
            case 30:
                board.keyReleased(keyCode);
                break;
        }
    }

    // 绘制感谢信息 / 附带背景图
    public void drawCredits(Graphics g) {

        // 绘制背景图片
        g.drawImage(this.mapView.background,
                SCREEN_WIDTH / 2 - this.mapView.background.getWidth() / 2,
                SCREEN_HEIGHT / 2 - this.mapView.background.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

        // 设置字体颜色
        g.setColor(255, 255, 0);

        // 逐行绘制感谢信息
        for (int i = 0; i < creditLines.length; i++) {
            // Each line is centred horizontally, 30 px below the last, at y = 50, 80, 110 and 140.
            g.drawString(creditLines[i], SCREEN_WIDTH / 2 - g.getFont().stringWidth(creditLines[i]) / 2, 50 + 30 * i, Graphics.TOP | Graphics.LEFT);
        }
    }

    // 检查两个选中地块是否相邻，相邻时居中地图
    public void checkMatch() {
        // Sorts the two selected tiles so index 0 is the one in the larger row, which MapView
        // draws lower on screen. Tiles in the same row leave both entries 0 and never match.
        int found = 0;
        int kind = 0; // 相邻方式
        int[] cols = new int[2]; // 列坐标
        int[] rows = new int[2]; // 行坐标
        if (board.row[0] > board.row[1]) {
            cols[0] = board.column[0];
            cols[1] = board.column[1];
            rows[0] = board.row[0];
            rows[1] = board.row[1];
        } else if (board.row[0] < board.row[1]) {
            cols[0] = board.column[1];
            cols[1] = board.column[0];
            rows[0] = board.row[1];
            rows[1] = board.row[0];
        }
        // Odd rows sit half a tile to the right. So for a lower tile at column c on an even row,
        // its upper neighbours are columns c (kind 1) and c - 1 (kind 0) in the row above. On an
        // odd row they are c + 1 (kind 1) and c (kind 0). For example, rows 4 and 3 at column 2
        // give kind 1.
        if (rows[0] % 2 == 0) {
            if (cols[0] == cols[1] && rows[0] == rows[1] + 1) {
                found = 1;
                kind = 1;
            } else if (cols[0] == cols[1] + 1 && rows[0] == rows[1] + 1) {
                found = 1;
                kind = 0;
            }
        } else if (rows[0] % 2 == 1) {
            if (cols[0] == cols[1] - 1 && rows[0] == rows[1] + 1) {
                found = 1;
                kind = 1;
            } else if (cols[0] == cols[1] && rows[0] == rows[1] + 1) {
                found = 1;
                kind = 0;
            }
        }
        // On a match, stores the sorted pair back into the board, sets the pose from the kind (0
        // gives pose 2, 1 gives pose 1), and centres the view on the lower tile.
        if (found != 0) {
            board.screen = 1;
            if (kind == 0) {
                board.pose = 2;
            } else {
                board.pose = 1;
            }

            board.column[0] = cols[0];
            board.column[1] = cols[1];
            board.row[0] = rows[0];
            board.row[1] = rows[1];
            // Odd rows add half a tile to the x offset. With a 240-pixel screen and 32-pixel
            // tiles, column 2 gives boardX = 120 - 64 - 16 = 40 on an even row and 32 on an odd
            // row.
            if (board.row[0] % 2 == 0) {
                boardX = mapView.screenWidth / 2 - board.column[0] * mapView.tileWidth - mapView.tileWidth / 2;
            }
            if (board.row[0] % 2 == 1) {
                boardX = mapView.screenWidth / 2 - board.column[0] * mapView.tileWidth - mapView.tileWidth;
            }
            // Rows are tileHeight / 2 apart. With a 320-pixel screen and 16-pixel tiles, row 4
            // gives boardY = 160 - 32 + 8 + 1 = 137.
            boardY = mapView.screenHeight / 2 - board.row[0] * (mapView.tileHeight / 2) + mapView.tileHeight / 2 + 1;
        }
    }

    // 按规则重新选取一对地块并居中地图
    public void resetPair() {
        // Runs only for levels that the rules mark as special. It resets screen to 0, so
        // checkMatch runs again, and takes the new pair from the level's row of splitPairs.
        if (rules.isSpecialId(level)) {
            board.screen = 0;
            board.side = 0;
            // The row is read as column 0, row 0, column 1, row 1.
            int[] pair = rules.pickRow(rules.splitPairs, level);
            board.column[0] = pair[0];
            board.row[0] = pair[1];
            board.column[1] = pair[2];
            board.row[1] = pair[3];
            if (board.row[0] % 2 == 0) {
                boardX = mapView.screenWidth / 2 - board.column[board.side] * mapView.tileWidth - mapView.tileWidth / 2;
            }
            if (board.row[0] % 2 == 1) {
                boardX = mapView.screenWidth / 2 - board.column[board.side] * mapView.tileWidth - mapView.tileWidth;
            }
            // Unlike checkMatch, this subtracts tileHeight rather than adding half of it, which
            // places the tile 24 px higher for 16-pixel tiles.
            boardY = mapView.screenHeight / 2 - board.row[board.side] * (mapView.tileHeight / 2) - mapView.tileHeight + 1;
        }
    }
}
