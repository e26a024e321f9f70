/*
 * Holds the current level's tile grid and tile images, and draws them as a staggered layout
 * shifted by GameCanvas.boardX and boardY. GameCanvas's loading steps create it, call loadMap and
 * loadImages, and then set background before drawMap is used on each play frame. Levels up to 15
 * come from LevelTableA and later ones from LevelTableB. drawMap gives each nonzero cell a clip of
 * one image's size and draws the image anchored at the bottom centre of that box.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 地图视图类
 * 负责加载、绘制游戏地图和相关图片
 */
public class MapView {

    // 屏幕宽高
    int screenWidth;
    int screenHeight;
    LevelTableA levelDataA = null;          // 第一类关卡数据表
    LevelTableB levelDataB = null;           // 第二类关卡数据表

    /**
     * Indexed as grid[row][col]. A value of 0 is empty, and a value v > 0 draws tileImages[v - 1].
     * Rows are drawn tileHeight / 2 apart, and odd rows are shifted right by tileWidth / 2.
     */
    int[][] grid;       // 当前地图地块布局
    /**
     * Set by loadMap to 32 by 16, so rows step 8 px and odd rows shift 16 px. For example, row 3,
     * column 2 at boardX 0 starts at x = 16 + 64 = 80 and y = boardY + 24.
     */
    int tileWidth;                       // 单个地块宽度
    int tileHeight;                      // 单个地块高度
    /**
     * Taken from the first tile image and used as the clip size for every tile.
     */
    int imageWidth;                      // 地块图片宽度
    int imageHeight;                     // 地块图片高度

    String[] imageNames = {
            "m0", "m1", "m2", "m3", "m4",
            "m5", "m6"
    };                  // 地图图片文件名列表

    Image[] tileImages;                  // 已加载的地图地块图片数组
    Image background;                   // 地图背景图片

    /**
     * Provides the shared image loader used by loadImages.
     */
    GameCanvas game;                     // 游戏主Canvas引用，用于访问图片加载器

    /**
     * True while the tile images have not been fetched yet; loadImages clears it after the first
     * load.
     */
    boolean imagesPending = true;      // 为true时图片尚需加载

    /**
     * 构造函数
     * @param game 游戏主画布对象
     * @param width 屏幕宽度
     * @param height 屏幕高度
     */
    public MapView(GameCanvas game, int width, int height) {
        // The grid, tile size and images stay unset until loadMap and loadImages run.
        this.game = game;
        this.screenWidth = width;
        this.screenHeight = height;
    }

    /**
     * 加载地图数据
     * 根据当前关卡数加载对应的地图配置数据
     */
    public void loadMap() {
        // From level 16 on, the first table is dropped and the second is kept for the remaining
        // levels.
        if (GameCanvas.level <= 15) {
            if (levelDataA == null) {
                levelDataA = new LevelTableA();
            }
            this.grid = levelDataA.getMap(GameCanvas.level);
        } else {
            if (this.levelDataA != null) {
                this.levelDataA = null; // 清空前一关卡数据
            }
            if (levelDataB == null) {
                levelDataB = new LevelTableB();
            }
            this.grid = levelDataB.getMap(GameCanvas.level);
        }
        // Each new map starts unscrolled until a tile pair is centred.
        GameCanvas.boardX = 0;
        GameCanvas.boardY = 0;
        this.tileWidth = 32;
        this.tileHeight = 16;
    }

    /**
     * 加载地图地块图片资源
     */
    public void loadImages() {
        // Images are fetched once and reused by later level loads, but their size is read again
        // every time.
        if (imagesPending) {
            tileImages = game.imageLoader.loadImages(imageNames, "map/");
            imagesPending = false;
        }
        this.imageWidth = tileImages[0].getWidth();
        this.imageHeight = tileImages[0].getHeight();
    }

    /**
     * 绘制地图到指定图形对象
     * @param g 图形绘制对象
     */
    public void drawMap(Graphics g) {
        // 绘制地图背景(居中显示)
        g.drawImage(background,
                screenWidth / 2 - background.getWidth() / 2,
                screenHeight / 2 - background.getHeight() / 2,
                Graphics.TOP | Graphics.LEFT);

        // 绘制所有地块
        for (int row = 0; row < grid.length; row++) {
            // 奇数/偶数行偏移
            int startX = GameCanvas.boardX + ((row % 2) * (tileWidth / 2));
            // 绘制一行地块
            for (int col = 0; col < grid[row].length; col++) {
                // 只绘制有内容的地块(值>0)
                if (grid[row][col] > 0) {
                    // 设置裁剪区域
                    g.setClip(startX + tileWidth * col,
                            GameCanvas.boardY + (tileHeight / 2) * row,
                            imageWidth,
                            imageHeight);

                    // 绘制地块
                    g.drawImage(tileImages[grid[row][col] - 1],
                            startX + tileWidth * col + tileWidth / 2,
                            GameCanvas.boardY + (tileHeight / 2) * row + imageHeight,
                            Graphics.BOTTOM | Graphics.HCENTER
                    );
                }
            }
        }
        // 恢复裁剪区域
        g.setClip(0, 0, screenWidth, screenHeight);
    }
}
