import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;

/**
 * La schermata di gioco
 */
public final class GameScreen implements Levels{
	
	/**
	 * frameBuffer holds the lasting effect overlays and is cleared to white in nextLevel.
	 */
	private BufferedImage backgroundImage, levelImage, frameBuffer;
	private Graphics2D frameGraphics;
	private BufferedImage alienImage, happyAlienImage, angryAlienImage, gameOverImage;
	private FinaleScreen finale;
	
	private int level;
	/**
	 * mineCount must always equal the number of entries in mines.
	 */
	private int currentWeapon, score,
		killCount, spawnCount, totalSpawned, mineCount, gameOverY, levelCountdown;
	/**
	 * These times come from System.currentTimeMillis, in milliseconds.
	 */
	private long lastSpawnTime, lastShotTime, gameOverStartTime;
	private boolean cheatMode, mouseDown, finished;
	private int mouseX, mouseY;
	private MouseEvent pendingMouseEvent;
	private KeyEvent pendingKeyEvent;
	
	/**
	 * update and render have no branch for sgStop, so nothing runs or draws until reset has moved
	 * past it. reset in turn needs initialize to have filled weapons and finale.
	 */
	private GameState state = GameState.sgStop;
	
	/**
	 * Eight weapons sit at indexes 0..7. Indexes 3, 5 and 6 are cast to their subclasses
	 * throughout update and render.
	 */
	private Actor[] weapons;

	private ObjectList effects, enemies, mines, lasers;
	
	/**
	 * Crea tutti gli attori.
	 * 
	 * Questo metodo esegue il caricamento dell'immagine di sfondo, 
	 * creazione delle immagini statiche, creazione di tutti gli attori 
	 * e dei rispettivi effetti. */
	public final void initialize(){
		// carica l'immagine di sfondo
		backgroundImage = Resources.getImage("cambioLivello/bg.jpg");
		
		// crea il frame buffer
		frameBuffer = new BufferedImage(800, 600, backgroundImage.getType());
		
		// crea il contesto
		frameGraphics = frameBuffer.createGraphics();
		
		// imposta il colore di sfondo
		frameGraphics.setBackground(Color.white);
		
		// estrae le immagini degli alieni
		alienImage = Resources.getImage("alieni/alieno.png");
		happyAlienImage = Resources.getImage("alieni/animaBuona.png");
		angryAlienImage = Resources.getImage("alieni/animaCattiva.png");
		
		// carica l'immagine gameover
		gameOverImage = Resources.getImage("gameOver.png");
		
		// crea il vettore di armi
		weapons = new Actor[8];
		
		// imposta l'arma corrente
		currentWeapon = 0;
		
		// crea la schermata finale
		finale = new FinaleScreen();
		
		// COLTELLO
		// crea l'arma, i suoni e i locator
		weapons[0] = new Actor(Resources.getString("Knife"), 0);
		// Each sound is registered with EntityManager as it is loaded. The index in weapons
		// matches the number passed to the constructor and the Preferences key index read in
		// reset.
		SoundEffect sound = Resources.getSound("suoni/coltello.wav");
		EntityManager.addEntity(sound);
		weapons[0].setShotSound(sound);
		sound = Resources.getSound("suoni/accoltellato.wav");
		EntityManager.addEntity(sound);
		weapons[0].setHitSound(sound);
		// The penalty is subtracted from score whenever the weapon misses.
		weapons[0].setPenalty(1);
		weapons[0].setHalfSize(1);
		SceneBuilder scene = new SceneBuilder(true);
		// colpo
		scene.addImage(Resources.getImage("alieni/coltello/colpito.png"), 4, -4, 0);
		// morto
		scene.addImage(Resources.getImage("alieni/coltello/morto.png"), 2, -5, 20);
		weapons[0].setLocator(scene);
		// crea locator relativo
		scene = new SceneBuilder(true);
		// colpo
		scene.addImage(Resources.getImage("alieni/coltello/coltello.png"), 2, -2, -4);
		weapons[0].setAltLocator(scene);
		// This is the minimum number of milliseconds between two shots, checked in update.
		weapons[0].setShotDelay(480);
		
		// MITRA
		// crea l'arma, i suoni e i locator
		weapons[1] = new Actor(Resources.getString("Machine gun"), 1);
		sound = Resources.getSound("suoni/mitra.wav");
		EntityManager.addEntity(sound);
		weapons[1].setShotSound(sound);
		sound = Resources.getSound("suoni/mitraUcciso.wav");
		EntityManager.addEntity(sound);
		weapons[1].setHitSound(sound);
		weapons[1].setPenalty(1);
		weapons[1].setHalfSize(3);
		scene = new SceneBuilder(true);
		// colpo
		scene.addImage(Resources.getImage("alieni/pallottolaColpito.png"), 4, -5, -8);
		// morto
		scene.addImage(Resources.getImage("alieni/pallottolaMorto.png"), 2, -8, 18);
		weapons[1].setLocator(scene);
		// crea locator relativo
		scene = new SceneBuilder(true);
		// colpo
		scene.addImage(Resources.getImage("alieni/pallottola.png"), 2, -7, -7);
		weapons[1].setAltLocator(scene);
		weapons[1].setShotDelay(100);
		// An automatic weapon keeps firing while the button stays down.
		weapons[1].markAutomatic(true);
		
		// FUCILE
		// crea l'arma, i suoni e i locator
		weapons[2] = new Actor(Resources.getString("Rifle"), 2);
		sound = Resources.getSound("suoni/fucile.wav");
		EntityManager.addEntity(sound);
		weapons[2].setShotSound(sound);
		sound = Resources.getSound("suoni/fucileUcciso.wav");
		EntityManager.addEntity(sound);
		weapons[2].setHitSound(sound);
		weapons[2].setPenalty(1);
		weapons[2].setHalfSize(4);
		scene = new SceneBuilder(true);
		// colpo
		scene.addImage(Resources.getImage("alieni/pallottolaColpito.png"), 4, -5, -8);
		// morto
		scene.addImage(Resources.getImage("alieni/pallottolaMorto.png"), 2, -8, 18);
		weapons[2].setLocator(scene);
		// crea locator relativo
		scene = new SceneBuilder(true);
		// colpo
		scene.addImage(Resources.getImage("alieni/pallottola.png"), 2, -7, -7);
		weapons[2].setAltLocator(scene);
		weapons[2].setShotDelay(450);
		
		// FULMINE
		// crea l'arma, i suoni e i locator
		weapons[3] = new RandomDispatcher(Resources.getString("Lightning bolt"), 3);
		sound = Resources.getSound("suoni/fulmine1.wav");
		EntityManager.addEntity(sound);
		weapons[3].setShotSound(sound);
		sound = Resources.getSound("suoni/fulmine2.wav");
		EntityManager.addEntity(sound);
		((RandomDispatcher)weapons[3]).setSecondShotSound(sound);
		sound = Resources.getSound("suoni/fulmine3.wav");
		EntityManager.addEntity(sound);
		((RandomDispatcher)weapons[3]).setThirdShotSound(sound);
		sound = Resources.getSound("suoni/fulminato.wav");
		EntityManager.addEntity(sound);
		weapons[3].setHitSound(sound);
		weapons[3].setPenalty(1);
		weapons[3].setHalfSize(3);
		scene = new SceneBuilder();
		BufferedImage image = Resources.getImage("alieni/fulmine/fulmine1.png");
		// The -height offset puts the bottom of the bolt on the hit point.
		scene.addImage(image, 2, -1, -image.getHeight());
		weapons[3].setAltLocator(scene);
		scene = new SceneBuilder();
		image = Resources.getImage("alieni/fulmine/fulmine2.png");
		// fulmine da sinistra
		scene.addImage(image, 2, -image.getWidth() / 2, -image.getHeight());
		((RandomDispatcher)weapons[3]).setLeft(scene);
		// The left bolt is centred horizontally on the point. The right bolt below ends one pixel
		// left of it.
		scene = new SceneBuilder();
		image = Resources.getImage("alieni/fulmine/fulmine3.png");
		// fulmine da destra
		scene.addImage(image, 2, -image.getWidth() - 1, -image.getHeight());
		((RandomDispatcher)weapons[3]).setRight(scene);
		scene = new SceneBuilder(true);
		// colpo
		scene.addImage(Resources.getImage("alieni/fulmine/fulminato1.png"), 5, -7, -3);
		scene.addImage(Resources.getImage("alieni/fulmine/fulminato2.png"), 2, -7, -3);
		scene.addImage(Resources.getImage("alieni/fulmine/fulminato3.png"), 1, -7, -3);
		scene.addImage(Resources.getImage("alieni/fulmine/fulminato4.png"), 1, -7, -3);
		scene.addImage(Resources.getImage("alieni/fulmine/fulminato5.png"), 2, -7, -3);
		weapons[3].setLocator(scene);
		weapons[3].markShotEffect(true);
		weapons[3].setShotDelay(400);
		
		// BOMBA A MANO
		// crea l'arma, i suoni e i locator
		weapons[4] = new Actor(Resources.getString("Bomb"), 4);
		sound = Resources.getSound("suoni/granata.wav");
		EntityManager.addEntity(sound);
		weapons[4].setShotSound(sound);
		weapons[4].setPenalty(3);
		weapons[4].setHalfSize(15);
		scene = new SceneBuilder(true);
		// morto
		scene.addImage(Resources.getImage("alieni/bomba/colpito1.png"), 1, -15, -5);
		scene.addImage(Resources.getImage("alieni/bomba/colpito2.png"), 2, -15, -5);
		scene.addImage(Resources.getImage("alieni/bomba/colpito3.png"), 2, -15, -5);
		scene.addImage(Resources.getImage("alieni/bomba/colpito4.png"), 2, -15, -5);
		scene.addImage(Resources.getImage("alieni/bomba/colpito5.png"), 2, -15, -5);
		weapons[4].setLocator(scene);
		// crea il locator relativo
		scene = new SceneBuilder();
		image = Resources.getImage("alieni/bomba/bomba1.png");
		// Bomb frames are centred horizontally with two thirds of the image above the point. A
		// 90-pixel image gives 90 / 3 = 30, times 2, so -60.
		int imgX = -image.getWidth() / 2, imgY = -(image.getHeight() / 3) * 2;
		scene.addImage(image, 1, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/bomba/bomba2.png"), 3, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/bomba/bomba3.png"), 2, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/bomba/bomba4.png"), 2, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/bomba/bomba5.png"), 2, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/bomba/bomba6.png"), 2, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/bomba/bomba7.png"), 1, imgX, imgY);
		weapons[4].setAltLocator(scene);
		weapons[4].setShotDelay(420);
		// Being multi-hit with a shot effect, one bomb can kill everything in reach and still
		// shows its blast at the click.
		weapons[4].markMultiHit(true);
		weapons[4].markShotEffect(true);
		weapons[4].markHorizontalOnly(false);
		
		// MINA
		// crea l'arma, i suoni e i locator
		weapons[5] = new ImageActor(Resources.getString("Mine"), 5);
		sound = Resources.getSound("suoni/minaSparo.wav");
		EntityManager.addEntity(sound);
		weapons[5].setShotSound(sound);
		sound = Resources.getSound("suoni/minaColpito.wav");
		EntityManager.addEntity(sound);
		weapons[5].setHitSound(sound);
		// imposta come suono di completamento 
		sound = Resources.getSound("suoni/minaPosata.wav");
		EntityManager.addEntity(sound);
		((ImageActor)weapons[5]).setPlaceSound(sound);
		// imposta l'immagine
		image = Resources.getImage("alieni/mina/mina.png");
		((ImageActor)weapons[5]).setImage(image, -image.getWidth() / 2, -image.getHeight() / 2 - 1);
		// crea il locator relativo
		scene = new SceneBuilder(true);
		image = Resources.getImage("alieni/mina/esplosa1.png");
		// animazione di esplosione
		imgX = -image.getWidth() / 4 + 1;
		imgY = -image.getHeight() + 5;
		scene.addImage(image, 1, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/mina/esplosa2.png"), 3, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/mina/esplosa3.png"), 2, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/mina/esplosa4.png"), 1, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/mina/esplosa5.png"), 2, imgX, imgY);
		weapons[5].setAltLocator(scene);
		// crea il locator assoluto
		scene = new SceneBuilder(true);
		image = Resources.getImage("alieni/mina/colpito1.png");
		// animazione di colpito
		imgX = -image.getWidth() / 4 + 1;
		imgY = -image.getHeight() + 5;
		scene.addImage(image, 1, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/mina/colpito2.png"), 3, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/mina/colpito3.png"), 2, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/mina/colpito4.png"), 1, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/mina/colpito5.png"), 2, imgX, imgY);
		weapons[5].setLocator(scene);
		weapons[5].setPenalty(1);
		weapons[5].setShotDelay(400);
		weapons[5].markHorizontalOnly(false);
		// The mine can only be selected from level 5 on, the laser from 6 and the atomic bomb from
		// 7, unless cheat mode lowers them.
		weapons[5].setMinLevel(5);
		
		// LASER
		// crea l'arma, i suoni e i locator
		weapons[6] = new Gauge(Resources.getString("Laser"), 6);
		sound = Resources.getSound("suoni/laserSparo.wav");
		EntityManager.addEntity(sound);
		weapons[6].setShotSound(sound);
		sound = Resources.getSound("suoni/laserColpito.wav");
		EntityManager.addEntity(sound);
		weapons[6].setHitSound(sound);
		((Gauge)weapons[6]).setBase(Resources.getImage("alieni/laser/base.png"));
		((Gauge)weapons[6]).setCannon(Resources.getImage("alieni/laser/cannone.png"));
		((Gauge)weapons[6]).setBeam(Resources.getImage("alieni/laser/raggio.png"));
		scene = new SceneBuilder(true);
		// colpo
		scene.addImage(Resources.getImage("alieni/laser/colpito.png"), 8, 0, 0);
		// morto
		scene.addImage(Resources.getImage("alieni/laser/morto.png"), 2, -5, 20);
		weapons[6].setLocator(scene);
		weapons[6].markAutomatic(true);
		weapons[6].markHorizontalOnly(false);
		weapons[6].setPenalty(1);
		weapons[6].setShotDelay(400);
		weapons[6].setMinLevel(6);
		
		// BOMBA ATOMICA
		// crea l'arma, i suoni e i locator
		weapons[7] = new Actor(Resources.getString("Atomic bomb"), 7);
		sound = Resources.getSound("suoni/atomica.wav");
		EntityManager.addEntity(sound);
		weapons[7].setShotSound(sound);
		// The atomic bomb costs 10 points per miss.
		weapons[7].setPenalty(10);
		weapons[7].setHalfSize(80);
		scene = new SceneBuilder(true);
		// colpo
		scene.addImage(Resources.getImage("alieni/atomica/colpito1.png"), 5, 0, 0);
		scene.addImage(Resources.getImage("alieni/atomica/colpito2.png"), 5, 0, 0);
		// morto
		scene.addImage(Resources.getImage("alieni/atomica/morto.png"), 2, -22, 10);
		weapons[7].setLocator(scene);
		// crea il locator relativo
		scene = new SceneBuilder();
		// animazione di sparo
		imgX = -27;
		imgY = -60;
		scene.addImage(Resources.getImage("alieni/atomica/sparo1.png"), 1, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/atomica/sparo2.png"), 3, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/atomica/sparo3.png"), 4, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/atomica/sparo4.png"), 5, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/atomica/sparo5.png"), 6, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/atomica/sparo6.png"), 6, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/atomica/sparo7.png"), 5, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/atomica/sparo8.png"), 5, imgX, imgY);
		scene.addImage(Resources.getImage("alieni/atomica/sparo9.png"), 4, imgX, imgY);
		weapons[7].setAltLocator(scene);
		weapons[7].setShotDelay(1200);
		weapons[7].markMultiHit(true);
		weapons[7].markShotEffect(true);
		weapons[7].markHorizontalOnly(false);
		weapons[7].setMinLevel(7);
		
		Resources.getSound("suoni/silenzio.wav").play();
	}
	
	/**
	 * A new game zeroes score, level and totalSpawned and rereads the weapon keys from
	 * Preferences. nextLevel then brings level to 1.
	 */
	public final void reset(){
		finished = false;
		score = level = totalSpawned = 0;
		// imposta i tasti delle armi
		weapons[0].setKey(Preferences.getKeyCode(0));
		weapons[1].setKey(Preferences.getKeyCode(1));
		weapons[2].setKey(Preferences.getKeyCode(2));
		weapons[3].setKey(Preferences.getKeyCode(3));
		weapons[4].setKey(Preferences.getKeyCode(4));
		weapons[5].setKey(Preferences.getKeyCode(5));
		weapons[6].setKey(Preferences.getKeyCode(6));
		weapons[7].setKey(Preferences.getKeyCode(7));
		currentWeapon = 0;
		finale.reset();
		nextLevel();
	}
	
	/**
	 * Imposta il livello successivo
	 */
	private void nextLevel(){
		// These two calls run while state still holds the previous state, so during play they drop
		// a held mouse button. The pair further down runs after state has become the level screen
		// and discards any queued key or click, so input left over from the last level cannot skip
		// the new intro.
		clearPendingKey();
		clearPendingMouse();
		spawnCount = killCount = 0;

		level++;
		levelCountdown = 20;
		// levelPoints and levelKills are indexed directly by level, which is 1 after reset. Once
		// level reaches the array length there are no more targets, so the finale starts instead
		// of a level screen.
		state = level < levelPoints.length ? GameState.sgCambioLivello : GameState.sgFinale;

		// riempi la superficie del frame buffer di bianco
		frameGraphics.setColor(Color.white);
		// Effects paint lasting overlays into this buffer through drawOverlay, and the play screen
		// draws the buffer first on every frame. Wiping it here keeps the previous level's marks
		// from carrying over.
		frameGraphics.fillRect(0, 0, 800, 600);

		switch (level){
			case 1:
				levelImage = Resources.getImage("cambioLivello/ss1.jpg");
				break;
			case 2:
				levelImage = Resources.getImage("cambioLivello/ss2.jpg");
				break;
			case 3:
				levelImage = Resources.getImage("cambioLivello/ss3.jpg");
				break;
			case 4:
				levelImage = Resources.getImage("cambioLivello/ss4.jpg");
				break;
			case 5:
				levelImage = Resources.getImage("cambioLivello/ss5.jpg");
				break;
			case 6:
				levelImage = Resources.getImage("cambioLivello/ss6.jpg");
				break;
			case 7:
				levelImage = Resources.getImage("cambioLivello/ss7.jpg");
				break;
			case 8:
				levelImage = Resources.getImage("cambioLivello/ss8.jpg");
				break;
			case 9:
				levelImage = Resources.getImage("cambioLivello/ss9.jpg");
				break;
			case 10:
				levelImage = Resources.getImage("cambioLivello/ss10.jpg");
				break;
		}
		// The fresh lists drop every enemy, effect, mine and laser from the previous level.
		// mineCount must be zeroed together with mines, because the loops rely on it to decide
		// whether to scan the mine list at all.
		effects = new ObjectList();
		enemies = new ObjectList();
		mines = new ObjectList();
		mineCount = 0;
		lasers = new ObjectList();
		
		// cancella eventuali messaggi in sospeso
		clearPendingKey();
		clearPendingMouse();
		
		// suggerisci al garbage collector di rimuovere
		// dall'heap risorse non utilizzate (nel caso specifico
		// la precedente immagine di sfondo)
		System.gc();
	}
	
	public final boolean isFinished(){return finished;}

	/**
	 * Imposta lo stato di game over.
	 */
	private void gameOver(){
		// The title starts exactly one image height above the screen.
		gameOverY = -gameOverImage.getHeight();
		state = GameState.sgGameOver;
	}

	/**
	 * Crea un nemico in base al livello corrente, ma non oltre il numero
	 * di nemici previsti con quel livello.
	 */
	private void spawnEnemies(){
		// Each level has its own spawn interval in milliseconds against the wall clock. This
		// method is also called during game over, so aliens keep arriving behind the title. Type 1
		// moves left to right, 2 right to left and 5 is vertical, as the branch comments say.
		switch (level){

			case 1:
				// (int)(Math.random() * 5) gives 0..4. 1 and 2 send an alien from the left, 3 and
				// 4 from the right, and 0 a vertical one, so one spawn in five is vertical.
				if (System.currentTimeMillis() - lastSpawnTime >= 2000){
					int x,y,speed,type;
					switch ((int)(Math.random() * 5)){
						case 1:
						case 2:
						//alieno orizzontale, da sx a dx
							type = 1;
							// The alien starts one full width past the left edge, so it is hidden
							// at first.
							x = -alienImage.getWidth();
							// y falls in 2..(601 - image height), which keeps the alien inside the
							// 600-pixel height.
							y = (int)(Math.random() *
								(600 -
								alienImage.getHeight()) + 2);
							// The draw is 0..5 and values under 4 get 4 added, so speed is 4..7,
							// with 4 and 5 twice as likely as 6 and 7.
							speed = (int)(Math.random() * 6);
							if (speed < 4) speed += 4;
						break;
						case 3:
						case 4:
						//alieno orizzontale, da dx a sx
							type = 2;
							x = 800;
							y = (int)(Math.random() *
								(600-
								alienImage.getHeight()) + 2);
							speed = (int)(Math.random() * 6);
							if (speed < 4) speed += 4;
						break;
						default:
						//alieno verticale
							type = 5;
							x = (int)(Math.random() *
								(800 -
								alienImage.getWidth()) + 2);
							y = (int)(Math.random() *
								(600 -
								alienImage.getHeight()) + 2);
							speed = 100;
				}
				enemies.pushFront(new Sprite(alienImage, x, y, speed, type));
				spawnCount++;
				totalSpawned++;
				lastSpawnTime = System.currentTimeMillis();
			}
		break;

			case 2:
				if (System.currentTimeMillis() - lastSpawnTime >= 1400){
					int x,y,speed,type;
				switch ((int)(Math.random() * 5)){
						case 1:
						case 2:
						//alieno orizzontale, da sx a dx
							type = 1;
							x = -alienImage.getWidth();
							y = (int)(Math.random() *
								(600 -
								alienImage.getHeight()) + 2);
							// Speed is 6..11, with 6..9 twice as likely.
							speed = (int)(Math.random() * 10);
							if (speed < 6) speed += 6;
						break;
						case 3:
						case 4:
						//alieno orizzontale, da dx a sx
							type = 2;
							x = 800;
							y = (int)(Math.random() *
								(600-
								alienImage.getHeight()) + 2);
							speed = (int)(Math.random() * 10);
							if (speed < 6) speed += 6;
						break;
						default:
						//alieno verticale
							type = 5;
							x = (int)(Math.random() *
								(800 -
								alienImage.getWidth()) + 2);
							y = (int)(Math.random() *
								(600 -
								alienImage.getHeight()) + 2);
							speed = 92;
				}
				enemies.pushFront(new Sprite(alienImage, x, y, speed, type));
				spawnCount++;
				totalSpawned++;
				lastSpawnTime = System.currentTimeMillis();
			}
		break;

			case 3:
				if (System.currentTimeMillis() - lastSpawnTime >= 2600){
					int x,y,speed;
					switch ((int)(Math.random() * 5)){
						case 1:
						case 2:
						//alieno orizzontale, da sx a dx
							for (int c = 0; c < 3; c++){
							// Three aliens come per burst, one per horizontal band of height (600
							// - image height) / 3. For band c, y is drawn below the band's lower
							// edge plus 2, then raised one band at a time until it reaches the
							// band's upper edge. With a 60-pixel image a band is 180, and for c =
							// 2 a draw of 100 becomes 280, then 460.
							x = -alienImage.getWidth();
							y = (int)(Math.random() *
								((600 -
								alienImage.getHeight()) / 3 * (c + 1)) + 2);
							while (y < (600 -
								alienImage.getHeight()) / 3 * c)
								y += (600 -
								  alienImage.getHeight()) / 3;
							// Speed is 6..11, with 6..8 twice as likely.
							speed = (int)(Math.random() * 9);
							if (speed < 6) speed += 6;
							enemies.pushFront(new Sprite(alienImage, x, y, speed, 1));
							spawnCount++;
							totalSpawned++;
						}
						break;
						case 3:
							case 4:
						//alieno orizzontale, da dx a sx
							for (int c = 0; c < 3; c++){
								x = 800;
								y = (int)(Math.random() *
									((600 -
									alienImage.getHeight()) / 3 * (c + 1)) + 2);
								while (y < (600 -
									alienImage.getHeight()) / 3 * c)
									y += (600 -
								  	alienImage.getHeight()) / 3;
								speed = (int)(Math.random() * 9);
								if (speed < 6) speed += 6;
								enemies.pushFront(new Sprite(alienImage, x, y, speed, 2));
								spawnCount++;
								totalSpawned++;
							}
						break;
						default:
						//alieno verticale
							x = (int)(Math.random() *
								(800 -
								alienImage.getWidth()) + 2);
							y = (int)(Math.random() *
								(600 -
								alienImage.getHeight()) + 2);
							enemies.pushFront(new Sprite(alienImage, x, y, 87, 5));
							spawnCount++;
							totalSpawned++;
						}
						// One burst adds 3 to spawnCount, or 1 for a vertical alien, and resets
						// the timer once.
						lastSpawnTime = System.currentTimeMillis();
					}
					break;

			case 4:
				if (System.currentTimeMillis() - lastSpawnTime >= 800){
					int x,y,speed,type;
					switch ((int)(Math.random() * 5)){
						case 1:
						case 2:
						//alieno orizzontale, da sx a dx
							type = 1;
							x = -alienImage.getWidth();
							y = (int)(Math.random() *
								(600 -
								alienImage.getHeight()) + 2);
							speed = (int)(Math.random() * 10);
							if (speed < 6) speed += 6;
						break;
						case 3:
						case 4:
						//alieno orizzontale, da dx a sx
							type = 2;
							x = 800;
							y = (int)(Math.random() *
								(600 -
								alienImage.getHeight()) + 2);
							speed = (int)(Math.random() * 10);
							if (speed < 6) speed += 6;
						break;
						default:
						//alieno verticale
							type = 5;
							x = (int)(Math.random() *
								(800 -
								alienImage.getWidth()) + 2);
							y = (int)(Math.random() *
								(600 -
								alienImage.getHeight()) + 2);
							speed = 87;
				}
				enemies.pushFront(new Sprite(alienImage, x, y, speed, type));
				spawnCount++;
				totalSpawned++;
				lastSpawnTime = System.currentTimeMillis();
			}
		break;

			case 5:
				if (System.currentTimeMillis() - lastSpawnTime >= 2800){
					int x,y,speed;
					switch ((int)(Math.random() * 5)){
						case 1:
						case 2:
						//alieno orizzontale, da sx a dx
							for (int c = 0; c < 5; c++){
								// Here there are five bands, each (600 - image height) / 5 tall,
								// filled the same way as on level 3.
								x = -alienImage.getWidth();
								y = (int)(Math.random() *
								((600 -
								alienImage.getHeight()) / 5 * (c + 1)) + 2);
								while (y < (600 -
									alienImage.getHeight()) / 5 * c)
									y += (600 -
								  	alienImage.getHeight()) / 5;
								// Speed is 5..9, with 5..7 twice as likely.
								speed = (int)(Math.random() * 8);
								if (speed < 5) speed += 5;
								enemies.pushFront(new Sprite(alienImage, x, y, speed, 1));
								spawnCount++;
								totalSpawned++;
							}
						break;
						case 3:
						case 4:
						//alieno orizzontale, da dx a sx
							for (int c = 0; c < 5; c++){
								x = 800;
								y = (int)(Math.random() *
									((600 -
									alienImage.getHeight()) / 5 * (c + 1)) + 2);
								while (y < (600 -
									alienImage.getHeight()) / 5 * c)
									y += (600 -
								  	alienImage.getHeight()) / 5;
								speed = (int)(Math.random() * 8);
								if (speed < 5) speed += 5;
								enemies.pushFront(new Sprite(alienImage, x, y, speed, 2));
								spawnCount++;
								totalSpawned++;
							}
						break;
						default:
						//alieno verticale
							x = (int)(Math.random() *
								(800 -
								alienImage.getWidth()) + 2);
							y = (int)(Math.random() *
								(600 -
								alienImage.getHeight()) + 2);
							enemies.pushFront(new Sprite(alienImage, x, y, 87, 5));
							spawnCount++;
							totalSpawned++;
						}
						lastSpawnTime = System.currentTimeMillis();
					}
					break;

			case 6:
				if (System.currentTimeMillis() - lastSpawnTime >= 500){
					int x,y,speed,type;
					switch ((int)(Math.random() * 5)){
						case 1:
						case 2:
						//alieno orizzontale, da sx a dx
							type = 1;
							x = -alienImage.getWidth();
							y = (int)(Math.random() *
								(600 -
								alienImage.getHeight()) + 2);
							// Speed is 8..15, with 8..11 twice as likely.
							speed = (int)(Math.random() * 12);
							if (speed < 8) speed += 8;
						break;
						case 3:
						case 4:
						//alieno orizzontale, da dx a sx
							type = 2;
							x = 800;
							y = (int)(Math.random() *
								(600 -
								alienImage.getHeight()) + 2);
							speed = (int)(Math.random() * 12);
							if (speed < 8) speed += 8;
						break;
						default:
						//alieno verticale
							type = 5;
							x = (int)(Math.random() *
								(800 -
								alienImage.getWidth()) + 2);
							y = (int)(Math.random() *
								(600 -
								alienImage.getHeight()) + 2);
							speed = 87;
				}
				enemies.pushFront(new Sprite(alienImage, x, y, speed, type));
				spawnCount++;
				totalSpawned++;
				lastSpawnTime = System.currentTimeMillis();
			}
		break;

			case 7:
				if (System.currentTimeMillis() - lastSpawnTime >= 900){
					int x,y,speed,type;
					// The draw is 0..6: 1-3 come from the left, 4-6 from the right, and 0 is
					// vertical, one spawn in seven.
					switch ((int)(Math.random() * 7)){
						case 1:
						case 2:
						case 3:
						//alieno orizzontale, da sx a dx
							type = 1;
							x = -alienImage.getWidth();
							y = (int)(Math.random() *
								(600 -
								alienImage.getHeight()) + 2);
							// Speed is 12..25, with 12 and 13 twice as likely.
							speed = (int)(Math.random() * 14);
							if (speed < 12) speed += 12;
						break;
						case 4:
						case 5:
						case 6:
						//alieno orizzontale, da dx a sx
							type = 2;
							x = 800;
							y = (int)(Math.random() *
								(600 -
								alienImage.getHeight()) + 2);
							speed = (int)(Math.random() * 14);
							if (speed < 12) speed += 12;
						break;
						default:
						//alieno verticale
							type = 5;
							x = (int)(Math.random() *
								(800 -
								alienImage.getWidth()) + 2);
							y = (int)(Math.random() *
								(600 -
								alienImage.getHeight()) + 2);
							speed = 82;
				}
				enemies.pushFront(new Sprite(alienImage, x, y, speed, type));
				spawnCount++;
				totalSpawned++;
				lastSpawnTime = System.currentTimeMillis();
			}
		break;

			case 8:
				if (System.currentTimeMillis() - lastSpawnTime >= 3200){
					int x,y,speed,type;
					switch ((int)(Math.random() * 7)){
						case 1:
						case 2:
						case 3:
						//alieno orizzontale, da sx a dx
							type = 1;
							x = -alienImage.getWidth();
							// The y range shrinks by four image heights plus 160, so the formation
							// below, whose rows sit up to 3 * (height + 40) lower, stays on
							// screen.
							y = (int)(Math.random() *
								(600 -
								(alienImage.getHeight() * 4) - 160) + 2);
							// Speed is 12..26, with 12..14 twice as likely.
							speed = (int)(Math.random() * 15);
							if (speed < 12) speed += 12;
						break;
						case 4:
						case 5:
						case 6:
						//alieno orizzontale, da dx a sx
							type = 2;
							x = 0;
							y = (int)(Math.random() *
								(600 -
								(alienImage.getHeight() * 4) - 160) + 2);
							speed = (int)(Math.random() * 15);
							if (speed < 12) speed += 12;
						break;
						default:
						//alieno verticale
							type = 5;
							x = (int)(Math.random() *
								(800 -
								alienImage.getWidth()) + 2);
							y = (int)(Math.random() *
								(600 -
								alienImage.getHeight()) + 2);
							speed = 0;
				}
				// A horizontal pick spawns 3 rows by 4 columns, 12 aliens in all. Columns are
				// image width + 60 apart and rows image height + 40 apart, and each alien is
				// pulled back by up to 59 and 39 pixels. The right-to-left block starts from x 800
				// + c * (width + 60), fully past the right edge, and the left-to-right block
				// extends leftward from x.
				if (type == 2){
					for (int r = 1; r <= 3; r++)
					for (int c = 1; c <= 4; c++){
						enemies.pushFront(new Sprite(
							alienImage,
							800 + c * (alienImage.getWidth() + 60) -
							(int)(Math.random() * 60),
							y + r * (alienImage.getHeight() + 40) -
							(int)(Math.random() * 40),
							speed, 2));
						spawnCount++;
						totalSpawned++;
					}
				} else if (type == 1){
					for (int r = 1; r <= 3; r++)
					for (int c = 1; c <= 4; c++){
						enemies.pushFront(new Sprite(
							alienImage,
							x - c * (alienImage.getWidth() + 60) -
							(int)(Math.random() * 60),
							y + r * (alienImage.getHeight() + 40) -
							(int)(Math.random() * 40),
							speed, 1));
						spawnCount++;
						totalSpawned++;
					}
				} else {
					// The vertical alien is built with speed 80.
					enemies.pushFront(new Sprite(alienImage, x, y, 80, 5));
					spawnCount++;
					totalSpawned++;
				}
				lastSpawnTime = System.currentTimeMillis();
			}
		break;

			case 9:
				if (System.currentTimeMillis() - lastSpawnTime >= 2000){
					int x, y, speed, type;
					for (int i = 0; i < 2; i++){
						switch ((int)(Math.random() * 7)){
							case 1:
							case 2:
							case 3:
							// alieno orizzontale, da sx a dx
								type = 1;
								x = -alienImage.getWidth();
								y = (int)(Math.random() *
									(600 -
									alienImage.getHeight()) + 2);
								// Two aliens come per tick. Speed is 14..29, with 14 and 15 twice
								// as likely.
								speed = (int)(Math.random() * 16);
								if (speed < 14) speed += 14;
							break;
							case 4:
							case 5:
							case 6:
							// alieno orizzontale, da dx a sx
								type = 2;
								x = 800;
								y = (int)(Math.random() *
									(600 -
									alienImage.getHeight()) + 2);
								speed = (int)(Math.random() * 16);
								if (speed < 14) speed += 14;
							break;
							default:
							// alieno verticale
								type = 5;
								x = (int)(Math.random() *
									(800 -
									alienImage.getWidth()) + 2);
								y = (int)(Math.random() *
									(600 -
									alienImage.getHeight()) + 2);
								speed = 80;
						}
						enemies.pushFront(new Sprite(
							alienImage, x, y, speed, type
						));
						spawnCount++;
						totalSpawned++;
						// The timer is restamped after each alien, and all aliens of one tick
						// share nearly the same stamp.
						lastSpawnTime = System.currentTimeMillis();
					}
				}
			break;

			case 10:
				if (System.currentTimeMillis() - lastSpawnTime >= 3000){
					int x, y, speed, type;
					for (int i = 0; i < 3; i++){
						switch ((int)(Math.random() * 7)){
							case 1:
							case 2:
							case 3:
							// alieno orizzontale, da sx a dx
								type = 1;
								x = -alienImage.getWidth();
								y = (int)(Math.random() *
									(600 -
									alienImage.getHeight()) + 2);
								// Three aliens come per tick. Speed is 15..30, with 15 and 16
								// twice as likely.
								speed = (int)(Math.random() * 17);
								if (speed < 15) speed += 15;
							break;
							case 4:
								case 5:
								case 6:
							// alieno orizzontale, da dx a sx
								type = 2;
								x = 800;
								y = (int)(Math.random() *
									(600 -
									alienImage.getHeight()) + 2);
								speed = (int)(Math.random() * 17);
								if (speed < 15) speed += 15;
							break;
							default:
							// alieno verticale
								type = 5;
								x = (int)(Math.random() *
									(800 -
									alienImage.getWidth()) + 2);
								y = (int)(Math.random() *
									(600 -
									alienImage.getHeight()) + 2);
								speed = 75;
						}
						enemies.pushFront(new Sprite(
							alienImage, x, y, speed, type
						));
						spawnCount++;
						totalSpawned++;
						lastSpawnTime = System.currentTimeMillis();
					}
				}
			break;
		}
	}

	public final void update(){
		Sprite nemico = null;
		switch (state){
			case sgCambioLivello:
				// The level screen ignores input for 20 ticks after it appears. The handlers only
				// queue a key or click once the countdown has reached zero, and either one starts
				// play.
				if (levelCountdown == 0){
					if (pendingMouseEvent != null || pendingKeyEvent != null)
						state = GameState.sgGioco;
				} else levelCountdown--;
			break;
			
			// Order of one play tick: spawn, move aliens and check them against mines and lasers,
			// check lasers against mines, aim the laser, fire, and finally test the level end. The
			// level end is tested every tick. As soon as killCount reaches levelKills[level], the
			// score at that moment decides between the next level and game over. score carries
			// over between levels, while killCount restarts at zero in nextLevel.
			case sgGioco:
				// genera nemici in base al livello
				spawnEnemies();
				// aggiorna nemici (muovi alieni)
				for (ObjectListIterator it = enemies.iterator(); it.currentValue() != null;){
					// rimuovi nemici fuori schermata
					if (((Sprite)it.currentValue()).isOffScreen()){
						// nel caso un alieno orizzontale esca dallo schermo
						// senza essere stato toccato, togli 2 punti
						if (!((Sprite)it.currentValue()).isVertical()) score -= 2;
						// A horizontal alien that leaves the screen without being hit costs 2
						// points. A vertical alien that leaves costs nothing.
						enemies.remove(it.currentValue());
					} else {
						((Sprite)it.currentValue()).update();
						// cerca la prima mina contro la quale
						// lo sprite è in collisione
						if (mineCount > 0 &&
							(weapons[5].hitsVertical() ||
							!((Sprite)it.currentValue()).isVertical())){
							// Only the first mine an alien touches goes off. The kill scores 3 for
							// a vertical alien and 6 for a horizontal one, the same as with any
							// other weapon.
							for (ObjectListIterator m = mines.iterator();
								m.currentValue() != null; m.advance()){
								if (((ImageActor)m.currentValue()).collidesWithBox
									(((Sprite)it.currentValue()))){
									// notifica la collisione al gestore audio
									weapons[5].playHitSound();
									// crea l'effetto animato
									effects.pushBack(
										((ImageActor)weapons[5]).locateRelative(
											((ImageActor)m.currentValue()).getX(),
											((ImageActor)m.currentValue()).getY()
										)
									);
									// rimuovi la mina
									mines.remove(m.currentValue());
									// mineCount has to drop with every removal from mines. It
									// limits placement to four mines and gates every mine scan.
									mineCount--;
									// se l'alieno è orizzontale
									if (!((Sprite)it.currentValue()).isVertical()){
										// crea semplicemente un'animazione
										// di alieno contento o alieno cattivo
										if ((int)(Math.random() * 2) == 1)
											enemies.pushFront(new Sprite(happyAlienImage,
												((Sprite)it.currentValue()).getX() - 9,
												((Sprite)it.currentValue()).getY() - 1 - happyAlienImage.getHeight(),
												13, 3));
										else enemies.pushFront(new Sprite(angryAlienImage,
												((Sprite)it.currentValue()).getX() - 6,
												((Sprite)it.currentValue()).getY() + 1 + alienImage.getHeight(),
												13, 4));
									}
									// incrementa il contatore di sprite uccisi
									killCount++;
									// imposta il punteggio
									score += ((Sprite)it.currentValue()).isVertical() ? 3: 6;
									// rimuovi l'alieno corrente
									enemies.remove(it.currentValue());
									// esci dal ciclo
									break;
								}
							}
						}
						// prova a verificare la collisione con i laser
						if (lasers != null &&
							(weapons[6].hitsVertical() ||
							!((Sprite)it.currentValue()).isVertical())){
							// Every laser is tested against the alien, not just the first. Each
							// laser that touches it adds to killCount and score before the alien
							// is removed after the iterator moves on.
							for (ObjectListIterator l = lasers.iterator();
								l.currentValue() != null; l.advance()){
								if (((AngledSprite)l.currentValue()).collidesWith(
										((Sprite)it.currentValue()).getX(),
										((Sprite)it.currentValue()).getY(),
										((Sprite)it.currentValue()).getWidth(),
										((Sprite)it.currentValue()).getHeight()
									)){
									// notifica la collisione al gestore audio
									weapons[6].playHitSound();
									// crea l'effetto animato
									effects.pushBack(((Gauge)weapons[6]).locate(((Sprite)it.currentValue())));
									// se l'alieno è orizzontale
									if (!((Sprite)it.currentValue()).isVertical()){
										// crea semplicemente un'animazione
										// di alieno contento o alieno cattivo
										if ((int)(Math.random() * 2) == 1)
											enemies.pushFront(new Sprite(happyAlienImage,
												((Sprite)it.currentValue()).getX() - 9,
												((Sprite)it.currentValue()).getY() - 1 - happyAlienImage.getHeight(),
												13, 3));
										else enemies.pushFront(new Sprite(angryAlienImage,
												((Sprite)it.currentValue()).getX() - 6,
												((Sprite)it.currentValue()).getY() + 1 +  alienImage.getHeight(),
												13, 4));
									}
									// incrementa il contatore di sprite uccisi
									killCount++;
									// imposta il punteggio
									score += ((Sprite)it.currentValue()).isVertical() ? 3: 6;
									// imposta l'alieno da rimuovere
									nemico = (Sprite)it.currentValue();
								}
							}
						}
					}
					// The iterator moves past the current alien before a laser-hit alien is
					// removed, so the removal never touches the node it stands on. Clearing nemico
					// makes sure the next alien starts with no removal pending.
					it.advance();
					if (nemico != null){
						enemies.remove(nemico);
						nemico = null;
					}
				}
				// verifica la collisione delle mine contro i laser
				ObjectListIterator l = lasers.iterator();
				while (l.currentValue() != null){
					if (mineCount > 0){
						// A laser that crosses one of the player's own mines sets it off and costs
						// the mine penalty.
						for (ObjectListIterator m = mines.iterator();
							m.currentValue() != null; m.advance()){
							if (((AngledSprite)l.currentValue()).collidesWith(
									((ImageActor)m.currentValue()).getX(),
									((ImageActor)m.currentValue()).getY(),
									((ImageActor)m.currentValue()).getWidth(),
									((ImageActor)m.currentValue()).getHeight()
								)){
								// notifica la collisione al gestore audio
								weapons[5].playShotSound();
								// crea l'effetto animato
								effects.pushBack(weapons[5].locateAt(
									((ImageActor)m.currentValue()).getX(),
									((ImageActor)m.currentValue()).getY()));
								// rimuovi la mina
								mines.remove(m.currentValue());
								mineCount--;
								// decrementa il punteggio
								score -= weapons[5].getPenalty();
							}
						}
					}
					// rimuovi il laser se ha terminato
					AngledSprite laser = null;
					// advance returns true once the laser has run its course. The laser is removed
					// only after the iterator has moved past it.
					if (((AngledSprite)l.currentValue()).advance())
						laser = (AngledSprite)l.currentValue();
					l.advance();
					if (laser != null)
						lasers.remove(laser);
				}
				// se l'arma corrente è il laser calcola l'angolazione di sparo
				if (currentWeapon == 6)
					((Gauge)weapons[6]).aimAt(mouseX, mouseY);
				// aggiorna il mouse
				if (mouseDown){
					// è stato cliccato il pulsante sinistro del mouse
					// esegui il tiro con l'arma corrente
					// se il tempo di attesa trascorso è superiore o uguale
					// al tempo di attesa dell'arma corrente
					if (System.currentTimeMillis() - lastShotTime >= weapons[currentWeapon].getShotDelay()){
						// Shot delays are in milliseconds against the wall clock. The delay of the
						// weapon selected now applies, even if the last shot came from another
						// weapon. Automatic weapons (machine gun and laser) leave mouseDown set,
						// so holding the button repeats fire once per delay. The machine gun's 100
						// ms delay allows up to ten shots a second, while every other weapon fires
						// once per press.
						lastShotTime = System.currentTimeMillis();
						/* se l'arma corrente è una mina, posizionala e aggiungila
						 * alla lista delle mine in gioco direttamente */
						if (currentWeapon == 5){
							// posiziona la mina se il gruppo di mine è < 4
							if (mineCount < 4){
								((ImageActor)weapons[5]).playPlaceSound();
								// No more than four mines lie on the field at once. A click with
								// four already placed still uses up the delay but places nothing.
								// Each placed mine is a separate ImageActor built from the
								// template in weapons[5], and the template itself never goes on
								// the field.
								ImageActor mina = new ImageActor(((ImageActor)weapons[5]));
								mina.placeAt(mouseX, mouseY);
								mines.pushFront(mina);
								mineCount++;
							}
						}
						// difformemente se è il laser procedi con la creazione del proiettile
						else if (currentWeapon == 6){
							// notifica il tocco
							weapons[6].playShotSound();
							// crea e aggiungi un proiettile laser
							lasers.pushFront(((Gauge)weapons[6]).createProjectile());
							// Every laser shot costs its penalty at once, whether it hits or not.
							score -= weapons[6].getPenalty();
						}
						// altrimenti esegui il tiro con l'arma corrente
						else {
							boolean shot = false;
							for (
								ObjectListIterator e = enemies.iterator();
								e.currentValue() != null; e.advance()){
								// A vertical alien can only be hit by a weapon whose hitsVertical
								// is true. Bomb and atomic bomb are multi-hit and keep scanning,
								// so one click can kill every alien in reach; every other weapon
								// stops at the first alien hit.
								if ((!((Sprite)e.currentValue()).isVertical() ||
									weapons[currentWeapon].hitsVertical()) &&
										weapons[currentWeapon].collidesWith(
											mouseX, mouseY, (Sprite)e.currentValue()
										)){
									// A hit skips both the miss penalty and the mine check below.
									shot = true;
									// notifica la collisione con il nemico
									weapons[currentWeapon].playHitSound();
									// crea effetto
									effects.pushFront(weapons[currentWeapon].locate(
										(Sprite)e.currentValue()
									));
									// se gli alieni sono orizzontali
									if (!((Sprite)e.currentValue()).isVertical()){
										/* crea a caso l'alieno contento o cattivo
										 * quando si colpisce un alieno orizzontale */
										if ((int)(Math.random() * 2) == 1)
											enemies.pushFront(new Sprite(happyAlienImage,
												((Sprite)e.currentValue()).getX() - 9,
												((Sprite)e.currentValue()).getY() - 1 - happyAlienImage.getHeight(),
												13, 3));
										else enemies.pushFront(new Sprite(angryAlienImage,
												((Sprite)e.currentValue()).getX() - 6,
												((Sprite)e.currentValue()).getY() + 1 + alienImage.getHeight(),
												13, 4));
									}
									// incrementa il contatore di sprite uccisi
									killCount++;
									// imposta il punteggio
									score += ((Sprite)e.currentValue()).isVertical() ? 3: 6;
									// rimuovi l'alieno
									enemies.remove(e.currentValue());
									// se l'arma non colpisce più nemici, esci dal ciclo
									if (!weapons[currentWeapon].isMultiHit()) break;
								}
							}
							// se il tiro è andato a segno
							if (shot){
								// se l'arma lo prevede mostra l'effetto
								// sul punto di sparo
								if (weapons[currentWeapon].hasShotEffect()){
									// se l'arma non è il fulmine
									if (currentWeapon != 3)
										weapons[currentWeapon].playShotSound();
									// crea l'effetto statico
									effects.pushBack(weapons[currentWeapon].locateAt(
										mouseX,
										mouseY
									));
								}
							}
							// altrimenti se il tiro è andato a vuoto
							else {
								// On a miss every weapon plays its shot sound. On a hit the shot
								// sound plays only for weapons with a shot effect other than the
								// lightning bolt (index 3).
								weapons[currentWeapon].playShotSound();
								// crea l'effetto animato
								effects.pushFront(weapons[currentWeapon].locateAt(mouseX, mouseY));
								// decrementa il punteggio
								score -= weapons[currentWeapon].getPenalty();
								// verifica la collisione delle mine
								if (mineCount > 0){
									// A miss also sets off every mine within the weapon's reach of
									// the click, and each one costs the mine penalty on top of the
									// miss penalty.
									for (
										ObjectListIterator m = mines.iterator();
										m.currentValue() != null && currentWeapon != 5; m.advance()
									){
										if (((ImageActor)m.currentValue()).collidesWithActor(
											weapons[currentWeapon],
											mouseX, mouseY)){
											// notifica il tocco
											weapons[5].playShotSound();
											// crea l'effetto animato
											effects.pushBack(weapons[5].locateAt(
												((ImageActor)m.currentValue()).getX(),
												((ImageActor)m.currentValue()).getY())
											);
											// rimuovi la mina
											mines.remove(m.currentValue());
											mineCount--;
											// decrementa il punteggio
											score -= weapons[5].getPenalty();
										}
									}
								}
							}
						}
						// imposta mouseDown a false solo se l'arma ha completato il proprio ciclo
						if (!weapons[currentWeapon].isAutomatic())
							mouseDown = false;
					}
				}
				// se è stato raggiunto il numero di alieni uccisi
				if (killCount >= levelKills[level]){
					// se il punteggio è stato raggiunto
					if (score >= levelPoints[level]){
						// imposta il livello successivo
						nextLevel();
					} else {
						// imposta gameover
						gameOver();
					}
				}
			break;

			case sgFinale:
				finale.update();
				if (finale.isFinished())
					finished = true;
			break;

			case sgGameOver:
				// genera nemici in base al livello
				spawnEnemies();
				// aggiorna nemici (muovi alieni)
				for (ObjectListIterator it = enemies.iterator(); it.currentValue() != null;){
					// rimuovi nemici fuori schermata
					if (((Sprite)it.currentValue()).isOffScreen()){
						// In game over the field keeps running, with spawning, movement, mines and
						// lasers, but no branch changes score or killCount.
						enemies.remove(it.currentValue());
					} else {
						((Sprite)it.currentValue()).update();
						// cerca la prima mina contro la quale
						// lo sprite è in collisione
						if (mineCount > 0 &&
							(weapons[5].hitsVertical() ||
							!((Sprite)it.currentValue()).isVertical())){
							for (ObjectListIterator m = mines.iterator();
								m.currentValue() != null; m.advance()){
								if (((ImageActor)m.currentValue()).collidesWithBox
									(((Sprite)it.currentValue()))){
									// notifica la collisione al gestore audio
									weapons[5].playHitSound();
									// crea l'effetto animato
									effects.pushBack(
										((ImageActor)weapons[5]).locateRelative(
											((ImageActor)m.currentValue()).getX(),
											((ImageActor)m.currentValue()).getY()
										)
									);
									// rimuovi la mina
									mines.remove(m.currentValue());
									// se l'alieno è orizzontale
									if (!((Sprite)it.currentValue()).isVertical()){
										// crea semplicemente un'animazione
										// di alieno contento o alieno cattivo
										if ((int)(Math.random() * 2) == 1)
											enemies.pushFront(new Sprite(happyAlienImage,
												((Sprite)it.currentValue()).getX() - 9,
												((Sprite)it.currentValue()).getY() - 1 - happyAlienImage.getHeight(),
												13, 3));
										else enemies.pushFront(new Sprite(angryAlienImage,
												((Sprite)it.currentValue()).getX() - 6,
												((Sprite)it.currentValue()).getY() + 1 + alienImage.getHeight(),
												13, 4));
									}
									// rimuovi l'alieno corrente
									enemies.remove(it.currentValue());
									// esci dal ciclo
									break;
								}
							}
						}
						// prova a verificare la collisione con i laser
						if (lasers != null &&
							(weapons[6].hitsVertical() ||
							!((Sprite)it.currentValue()).isVertical())){
							for (ObjectListIterator lr = lasers.iterator();
								lr.currentValue() != null; lr.advance()){
								if (((AngledSprite)lr.currentValue()).collidesWith(
										((Sprite)it.currentValue()).getX(),
										((Sprite)it.currentValue()).getY(),
										((Sprite)it.currentValue()).getWidth(),
										((Sprite)it.currentValue()).getHeight()
									)){
									// notifica la collisione al gestore audio
									weapons[6].playHitSound();
									// crea l'effetto animato
									effects.pushBack(((Gauge)weapons[6]).locate(((Sprite)it.currentValue())));
									// se l'alieno è orizzontale
									if (!((Sprite)it.currentValue()).isVertical()){
										// crea semplicemente un'animazione
										// di alieno contento o alieno cattivo
										if ((int)(Math.random() * 2) == 1)
											enemies.pushFront(new Sprite(happyAlienImage,
												((Sprite)it.currentValue()).getX() - 9,
												((Sprite)it.currentValue()).getY() - 1 - happyAlienImage.getHeight(),
												13, 3));
										else enemies.pushFront(new Sprite(angryAlienImage,
												((Sprite)it.currentValue()).getX() - 6,
												((Sprite)it.currentValue()).getY() + 1 +  alienImage.getHeight(),
												13, 4));
									}
									// imposta l'alieno da rimuovere
									nemico = (Sprite)it.currentValue();
								}
							}
						}
					}
					it.advance();
					if (nemico != null){
						enemies.remove(nemico);
						nemico = null;
					}
				}
				// verifica la collisione delle mine contro i laser
				l = lasers.iterator();
				while (l.currentValue() != null){
					if (mineCount > 0){
						for (ObjectListIterator m = mines.iterator();
							m.currentValue() != null; m.advance()){
							if (((AngledSprite)l.currentValue()).collidesWith(
									((ImageActor)m.currentValue()).getX(),
									((ImageActor)m.currentValue()).getY(),
									((ImageActor)m.currentValue()).getWidth(),
									((ImageActor)m.currentValue()).getHeight()
								)){
								// notifica la collisione al gestore audio
								weapons[5].playShotSound();
								// crea l'effetto animato
								effects.pushBack(weapons[5].locateAt(
									((ImageActor)m.currentValue()).getX(),
									((ImageActor)m.currentValue()).getY()));
								// rimuovi la mina
								mines.remove(m.currentValue());
								}
						}
					}
					// rimuovi il laser se ha terminato
					AngledSprite laser = null;
					if (((AngledSprite)l.currentValue()).advance())
						laser = (AngledSprite)l.currentValue();
					l.advance();
					if (laser != null)
						lasers.remove(laser);
				}
				// se l'arma corrente è il laser calcola l'angolazione di sparo
				if (currentWeapon == 6)
					((Gauge)weapons[6]).aimAt(mouseX, mouseY);
				// fai scendere il titolo gameover fino alla soglia
				// di posizione desiderata, poi termina dopo 3 secondi
				if (gameOverY < 150){
					// The title slides down 15 pixels per tick, starting fully above the screen,
					// until its top reaches 150. A 90-pixel image starts at -90 and needs 16
					// ticks.
					gameOverY += 15;
					// The start time is restamped on every sliding tick, so the 3-second hold
					// before finished counts from the moment the title stops.
					gameOverStartTime = System.currentTimeMillis();
				} else if (System.currentTimeMillis() - gameOverStartTime > 3000)
					finished = true;
			break;
		}
	}
	
	public final void render(Graphics gfx){
		switch (state){
			case sgCambioLivello:
				gfx.drawImage(backgroundImage, 0, 0, null);
				gfx.drawImage(levelImage, 472, 344, null);
				gfx.setColor(Color.red);
				gfx.setFont(new Font("Arial", Font.BOLD, 48));
				String msg = Resources.getString("Level ") + level;
				gfx.drawString(msg, (800 - gfx.getFontMetrics()
					.stringWidth(msg)) / 2, 60);
				// siamo al livello tanti. le. regole sono...
				int ry = 120;
				Font font = new Font("Arial", Font.BOLD, 18);
				msg = Resources.getString("Level_" + level + "_desc1");
				gfx.setColor(Color.black);
				gfx.setFont(font);
				// The height of the first line's bounds sets the spacing for all four description
				// lines.
				TextLayout ml = new TextLayout(msg, font, ((Graphics2D)gfx).getFontRenderContext());
				// calcola le dimensioni della regola prima
				int mw = (int)ml.getBounds().getWidth();
				int mh = (int)ml.getBounds().getHeight();
				gfx.drawString(msg, (800 - mw) / 2, ry);
				ry += mh + 15;
				msg = Resources.getString("Level_" + level + "_desc2");
				gfx.drawString(msg, (800 - gfx.getFontMetrics().stringWidth(msg)) / 2, ry);
				ry += mh + 15;
				msg = Resources.getString("Level_" + level + "_desc3");
				gfx.drawString(msg, (800 - gfx.getFontMetrics()
					.stringWidth(msg)) / 2, ry);
				ry += mh + 15;
				msg = Resources.getString("Level_" + level + "_desc4");
				gfx.drawString(msg, (800 - gfx.getFontMetrics()
					.stringWidth(msg)) / 2, ry);
				// The double step leaves a blank line before the requirements line.
				ry += 2 * (mh + 15);
				// per passare il livello x devi prendere y punti uccidendo z alieni.
				msg = 
					Resources.getString("To pass the level ") + level + 
					Resources.getString(" you must score ") + levelPoints[level] +
					Resources.getString(" points killing ") + levelKills[level] +
					Resources.getString(" aliens.");
				gfx.drawString(msg, (800 - gfx.getFontMetrics()
					.stringWidth(msg)) / 2, ry);
				// verifica se il conto alla rovescia è terminato
				if (levelCountdown == 0){
					gfx.setColor(Color.gray);
					gfx.setFont(new Font("Arial", Font.BOLD, 12));
					msg = Resources.getString("Press any key to continue");
					int mx = 400;
					// The hint is centred in the right half of the screen: a 200-pixel text starts
					// at 400 + 100 = 500.
					gfx.drawString(msg, mx + (mx - gfx.getFontMetrics().stringWidth(msg)) / 2, 580);
				}
			break;

			// Pause only draws a screen, and update has no pause branch, so nothing moves. Spawn
			// timers use the wall clock, so an interval may already have elapsed on resume.
			case sgPausa:
				gfx.setColor(Color.black);
				gfx.fillRect(0, 0, 800, 600);
				gfx.setColor(Color.white);
				gfx.setFont(new Font("Arial", Font.BOLD, 28));
				msg = Resources.getString("GAME PAUSED");
				gfx.drawString(msg, (800 - gfx.getFontMetrics()
					.stringWidth(msg)) / 2, 150);
				gfx.setFont(new Font("Arial", Font.BOLD, 24));
				msg = Resources.getString("Type '") + KeyEvent.getKeyText(Preferences
					.getPauseKey()) + Resources.getString("' to continue playing the game.");
				gfx.drawString(msg, (800 - gfx.getFontMetrics()
					.stringWidth(msg)) / 2, 200);
			break;
			case sgGioco:
			case sgGameOver:
				// disegna i buffer sul contesto
				gfx.drawImage(frameBuffer, 0, 0, null);
				// disegna le mine
				if (mineCount > 0)
					for (ObjectListIterator m = mines.iterator(); m.currentValue() != null; m.advance())
						((ImageActor)m.currentValue()).draw(gfx);
				// disegna i nemici
				for (ObjectListIterator a = enemies.iterator(); a.currentValue() != null; a.advance())
					((Sprite)a.currentValue()).draw(gfx);
				// disegna i laser
				for (ObjectListIterator l = lasers.iterator(); l.currentValue() != null; l.advance())
					((AngledSprite)l.currentValue()).draw(gfx);
				// disegna e rimuovi gli effetti animati
				for (ObjectListIterator e = effects.iterator(); e.currentValue() != null; e.advance()){
					((AnimationPlayer)e.currentValue()).draw(gfx);
					((AnimationPlayer)e.currentValue()).drawOverlay(frameGraphics);
					// A finished effect is removed only after its last overlay has been drawn into
					// frameBuffer.
					if (((AnimationPlayer)e.currentValue()).isFinished())
						effects.remove(e.currentValue());
				}
				// se l'arma corrente è il laser disegna la barra angolare
				if (currentWeapon == 6)
					((Gauge)weapons[6]).draw(gfx);
				// disegna l'hud
				gfx.setFont(new Font("Arial", Font.BOLD, 12));
				// calcola la posizione relativa dell'hud
				Color hudColor = new Color(1.0f, 1.0f, 1.0f, 0.7f);
				int hudX;
				msg = Resources.getString("Level: ") + level + "              ";
				msg += Resources.getString("Killed aliens: ") + killCount + "              ";
				msg += Resources.getString("Score: ") + score;
				hudX = (800 - gfx.getFontMetrics().stringWidth(msg)) / 2;
				gfx.setColor(hudColor);
				// The box spans the centred text plus a margin: text 400 wide gives hudX 200, and
				// the box runs from 198 to 604.
				gfx.fillRect(hudX - 2, 13, 800 - (hudX * 2) + 6, 16);
				gfx.setColor(Color.black);
				gfx.drawString(msg, (800 - gfx.getFontMetrics().stringWidth(msg)) / 2, 25);
				msg = Resources.getString("Weapon: ") + weapons[currentWeapon].getName();
				int rectX = (800 - gfx.getFontMetrics().stringWidth(msg)) / 2;
				gfx.setColor(hudColor);
				gfx.fillRect(rectX - 2, 568, 800 - (rectX * 2) + 6, 16);
				gfx.setColor(Color.black);
				gfx.drawString(msg, (800 - gfx.getFontMetrics().stringWidth(msg)) / 2, 580);
				if (state == GameState.sgGameOver)
					gfx.drawImage(gameOverImage, (800 - gameOverImage.getWidth()) / 2, gameOverY, null);
			break;

			case sgFinale:
				finale.draw(gfx);
			break;
		}
	}
	
	/**
	 * Turning cheat mode off restores the minimum levels. Turning it on unlocks nothing until
	 * Shift+W.
	 */
	public final void setCheatMode(boolean cheatMode){
		this.cheatMode = cheatMode;
		if (!cheatMode){
			weapons[5].setMinLevel(5);
			weapons[6].setMinLevel(6);
			weapons[7].setMinLevel(7);
		}
	}
	
	public final boolean isCheatMode(){return cheatMode;}

	public final void onKeyPressed(KeyEvent event){
		switch (state){
			case sgCambioLivello:
				if (levelCountdown == 0){
					pendingKeyEvent = event;
				}
			break;
			case sgGioco:
				// cerca fra i tasti dell'arma quello premuto.
				// quando trovato, seleziona quell'arma.
				for (int i = 0; i < 8; i++){
					// Keys of weapons still below their minimum level are ignored, and the first
					// matching index wins.
					if (weapons[i].getKey() == event.getKeyCode() &&
						level >= weapons[i].getMinLevel()){
						currentWeapon = i;
						break;
					}
				}
				// Escape ends the game through game over.
				if (event.getKeyCode() == KeyEvent.VK_ESCAPE){
					gameOver();
				} else if (event.getKeyCode() == Preferences.getPauseKey()){
					state = GameState.sgPausa;
				}
				// With cheat mode on, Shift+U skips the level without checking the score, and
				// Shift+W unlocks mine, laser and atomic bomb.
				if (cheatMode && event.isShiftDown()){
					switch (event.getKeyCode()){
						case KeyEvent.VK_U: nextLevel(); break;
						case KeyEvent.VK_W: 
							weapons[5].setMinLevel(1);
							weapons[6].setMinLevel(1);
							weapons[7].setMinLevel(1);
						break;
					}
				}
			break;
			case sgPausa:
				if (event.getKeyCode() == Preferences.getPauseKey()){
					state = GameState.sgGioco;
				}
			break;
			case sgFinale:
				finale.skipOnKey();
			break;
		}
	}
	
	/**
	 * Only the level screen queues key events, so in every other state this does nothing.
	 */
	public final void clearPendingKey(){
		switch (state){
			case sgCambioLivello:
				pendingKeyEvent = null;
			break;
		}
	}
	
	public final void onMousePressed(MouseEvent event){
		switch (state){
			case sgCambioLivello:
				if (levelCountdown == 0){
					pendingMouseEvent = event;
				}
			break;
			case sgGioco:
				// A press only stores the point and arms a shot. The firing itself happens in
				// update.
				mouseDown = true;
				mouseX = event.getX();
				mouseY = event.getY();
			break;
			case sgFinale:
				finale.skipOnClick();
			break;
		}
	}
	
	public final void clearPendingMouse(){
		switch (state){
			case sgCambioLivello:
				pendingMouseEvent = null;
			break;
			case sgGioco:
				// In play this drops a held button, which stops automatic fire.
				mouseDown = false;
			break;
		}
	}

	public final void onMouseDragged(MouseEvent event){
		switch (state){
			case sgGioco:
			case sgGameOver:
				// se l'arma corrente è il laser ricalcola l'angolazione
				if (currentWeapon == 6){
					// While a button is held, only the laser follows the pointer. Other weapons
					// keep the point where the button was pressed.
					mouseX = event.getX();
					mouseY = event.getY();
				}
			break;
		}
	}

	public final void onMouseMoved(MouseEvent event){
		switch (state){
			case sgGioco:
			case sgGameOver:
				mouseX = event.getX();
				mouseY = event.getY();
			break;
		}
	}
}
