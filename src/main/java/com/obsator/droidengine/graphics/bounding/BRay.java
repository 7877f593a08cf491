package com.obsator.droidengine.graphics.bounding;

import android.opengl.Matrix;

import com.obsator.droidengine.utility.Vector3D;

/**
 * BRay rappresenta un raggio.
 * Questo viene utilizzato per intersezioni con altre superfici.
 */
public class BRay extends BoundingVolume {

	private static final long serialVersionUID = 1L;
	
	//costanti
	public static final int RIGHT_DIR = 0;
	/**
	 * Index constants for the BRay(int) constructor; any other value leaves direction null, so the
	 * first update or intersect would fail.
	 */
	public static final int LEFT_DIR = 1;
	public static final int UP_DIR = 2;
	public static final int DOWN_DIR = 3;
	public static final int FORWARD_DIR = 4;
	public static final int BACKWARD_DIR = 5;
	private static final float EPSILON = 0.000001f;
	/**
	 * Vettore utilizzato per indicare la direzione del raggio.
	 */
	protected Vector3D direction;
	

	
	//ausiliari
	protected Vector3D v0, v1, v2, edge1, edge2, tVec, pVec, qVec,  rayOrigin;
	protected Vector3D p = new Vector3D(0); //vettore per il calcolo interno dell'intersezione con una sfera.
	//ausiliario per la trasformazione della direzione
	private float[] temp = new float[4];
	/** The direction as last given, before any model matrix; its fourth component stays 0. */
	private float[] startDirection = new float[4];
	
	
	
	/**
	 * Crea il raggio con la direzione definita nel parametro 'axisType' utilizzando le costanti: BRay.RIGHT_DIR, BRay.LEFT_DIR, BRay.UP_DIR, BRay.DOWN_DIR, BRay.FORWARD_DIR, BRay.BACKWARD_DIR.
	 * @param axisType
	 */
	public BRay(int axisType){
		// The Vector3D argument is passed through as given; only the sign is chosen here, with
		// forward meaning negative along the third axis.
		switch(axisType){
		case RIGHT_DIR:
			direction = new Vector3D(Vector3D.X_UNITY_VECTOR);
			break;
		case LEFT_DIR:
			direction =  new Vector3D(Vector3D.X_UNITY_VECTOR);
			direction.mult(-1.0f);
			break;
		case UP_DIR:
			direction =  new Vector3D(Vector3D.Y_UNITY_VECTOR);
			break;
		case DOWN_DIR:
			direction =  new Vector3D(Vector3D.Y_UNITY_VECTOR);
			direction.mult(-1.0f);
			break;
		case FORWARD_DIR:
			direction = new Vector3D(Vector3D.Z_UNITY_VECTOR);
			direction.mult(-1.0f);
			break;
		case BACKWARD_DIR:
			direction = new Vector3D(Vector3D.Z_UNITY_VECTOR);
			break;
		}
		if(direction != null) setDirection(direction);
		//ausiliari
		v0 = new Vector3D(0);
		v1 = new Vector3D(0);
		v2 = new Vector3D(0);
		edge1 = new Vector3D(0);
		edge2 = new Vector3D(0);
		tVec = new Vector3D(0);
		pVec = new Vector3D(0);
		qVec = new Vector3D(0);
		rayOrigin = new Vector3D(0);
	}
	
	/**
	 * Inizializza il volume di contenimento, 'direction' rappresenta le coordinate x,y,z che costituiscono il vettore
	 * della direzione del raggio.
	 * @param direction vettore che rappresenta la direzione del raggio
	 */
	public BRay(int type, String name, Vector3D direction){
		// The vector is kept by reference, so later changes by the caller also move this ray until
		// the next update, which starts again from the direction given to setDirection.
		super(type, name);
		setDirection(direction);
		//ausiliari
		v0 = new Vector3D(0);
		v1 = new Vector3D(0);
		v2 = new Vector3D(0);
		edge1 = new Vector3D(0);
		edge2 = new Vector3D(0);
		tVec = new Vector3D(0);
		pVec = new Vector3D(0);
		qVec = new Vector3D(0);
		rayOrigin = new Vector3D(0);
	}
	
	@Override
	public void update(float[] modelMatrix, float[] modelScale){
		//trasformo il volume
		super.update(modelMatrix);
		// The fourth component of startDirection stays 0, so multiplyMV applies rotation and
		// scale but no translation to the direction.
		Matrix.multiplyMV(temp, 0, modelMatrix, 0, startDirection, 0);
		// The direction is rebuilt from the given one on every update, so calls do not compound.
		direction.setXYZ(temp[0], temp[1], temp[2]);
	}
	
	/**
	 * Funzione principale di controllo della collisione.
	 * @param bVolume volume di contenimento col quale effettuare il calcolo di collisione.
	 */
	@Override
	public final boolean intersect(BoundingVolume bVolume) {
		if(bVolume instanceof BSphere){
			BSphere bS = (BSphere) bVolume;

			//equazione di intersezione tra sfera e retta f(t) = o + dt, dove o e d sono rispettivamente
			//origine e direzione della retta:
			//t*t*(d*d) + 2*t(o*d) + (o*o) - r^2;
			//a = (d*d) -> vale 1 se d e' un vettore unitario
			//b = 2*(o*d)
			//c = (o*o) - r^2;
			//se il discriminante e' negativo non c'e' intersezione.
			
			//calcolo il vettore tra il centro della sfera e l'origine del raggio
			p.setXYZ(this.finalPosition[0] - bS.finalPosition[0], this.finalPosition[1] - bS.finalPosition[1], this.finalPosition[2] - bS.finalPosition[2]);
			
			//calcolo la posizione della retta piu' vicina al centro della sfera
			float t = -p.dot(direction);


			//la perpendicolare dalla retta verso il centro della sfera è la distanza tra la retta e la sfera
			float perpDist = t*t - p.dot(p);
			
			//discriminante dell'equazione
			float distance = perpDist + bS.ray*bS.ray;
			if(distance < 0) return false; //la distanza tra retta e sfera è maggiore del raggio della sfera
			
			//controllo anche che l'intersezione non stia dietro l'origine del raggio
			return !(t+(float)Math.sqrt(distance) < 0);

		}

		//algoritmo di intersezione retta-triangolo basato sull'algoritmo di intersezione di Moeller-Trumbore
		if(bVolume instanceof BTriangle){
			//triangolo
			BTriangle bT = (BTriangle) bVolume;
			v0.setXYZ(bT.p0[0], bT.p0[1], bT.p0[2]);
			v1.setXYZ(bT.p1[0], bT.p1[1], bT.p1[2]);
			v2.setXYZ(bT.p2[0], bT.p2[1], bT.p2[2]);
			//raggio
			rayOrigin.setXYZ(finalPosition[0], finalPosition[1], finalPosition[2]);
			//calcolo l'edge1 e l'edge2
			v1.getSubVector(edge1, v0);
			v2.getSubVector(edge2, v0);
			
			//inizio algoritmo
			direction.cross(pVec, edge2);
			final float det = edge1.dot(pVec);
			// A near-zero determinant means the ray is parallel to the triangle's plane, and
			// dividing by it would blow up.
			if((det > -EPSILON && det < EPSILON)) return false;
			final float invDet = 1.0f/det;
			rayOrigin.getSubVector(tVec, v0);
			// u and v are barycentric coordinates; the hit is inside only when u>=0, v>=0 and
			// u+v<=1.
			final float u = tVec.dot(pVec)*invDet;
			if((u < 0.0f || u > 1.0f)) return false;
			tVec.cross(qVec, edge1);
			final float v = direction.dot(qVec)*invDet;
			if((v < 0.0f || u + v > 1.0f)) return false;
			// The distance along the ray must not be negative, or the triangle is behind the origin.
			if(edge2.dot(qVec)*invDet < 0.0f) return false;
			//intersezione
			
			return true;
		}
		
		//seg e punti non sono supportati da queste classi.
		return false;
	}

	

	//GET e SET
	/**
	 * Restituisce il vettore che definisce la direzione del raggio.
	 * @return
	 */
	public final Vector3D getDirection() {
		return direction;
		
	}
	/**
	 * Modifica la direzione del raggio.
	 * @param direction
	 */
	public final void setDirection(Vector3D direction) {
		this.direction = direction;
		System.arraycopy(direction.getXYZ(), 0, startDirection, 0, 3);
	}
}
