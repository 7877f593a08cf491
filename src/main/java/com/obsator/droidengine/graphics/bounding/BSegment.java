package com.obsator.droidengine.graphics.bounding;

import android.opengl.Matrix;

/**
 * BSegment -> il punto 0 (finalPosition) del segmento viene trattato come se fosse la posizione del bound (quindi come se fosse un punto),
 * il pointB e' il secondo estremo del segmento e viene trasformato insieme al bound.
 *
 */
public class BSegment extends BoundingVolume {

	private static final long serialVersionUID = 1L;
	


	//punti
	private float[] startPointB;
	/**
	 * Public so that BTriangle can write the transformed endpoint directly without going through
	 * update.
	 */
	public float[] finalPointB;


	
	//ausiliari per intersezioni
	private float[] temp1;
	private float[] temp2;
	
	/**
	 * Inizializza il volume di contenimento, i valori si intendo in termini assoluti ovvero in coordinate di mondo.
	 * <b>point</b> è il secondo estremo del segmento.
	 * @param type
	 * @param name
	 */
	public BSegment(int type, String name, float[] point){
		super(type, name);
		startPointB = new float[4];
		startPointB[0] = point[0];
		startPointB[1] = point[1];
		startPointB[2] = point[2];
		startPointB[3] = 1.0f;
		finalPointB = new float[4];
		finalPointB[0] = point[0];
		finalPointB[1] = point[1];
		finalPointB[2] = point[2];
		finalPointB[3] = 1.0f;
		//ausilari
		temp1 = new float[3];
		temp2 = new float[3];
	}
	
	/**
	 * Inizializza il volume di contenimento, i valori si intendo in termini assoluti ovvero in coordinate di mondo.
	 * <b>x, y, z</b> sono le coordinate del secondo estremo del segmento.
	 * @param type
	 * @param name
	 */
	public BSegment(int type, String name, float x, float y, float z){
		super(type, name);
		startPointB = new float[4];
		startPointB[0] = x;
		startPointB[1] = y;
		startPointB[2] = z;
		startPointB[3] = 1.0f;
		finalPointB = new float[4];
		finalPointB[0] = x;
		finalPointB[1] = y;
		finalPointB[2] = z;
		finalPointB[3] = 1.0f;
		//ausilari
		temp1 = new float[3];
		temp2 = new float[3];
	}

	
	@Override
	public void update(float[] modelMatrix, float[] modelScale){
		super.update(modelMatrix);
		// Both points have w set to 1, so translation applies to the second endpoint as well as to
		// the position.
		Matrix.multiplyMV(finalPointB, 0, modelMatrix, 0, startPointB, 0);
	}
	

	/**
	 * Funzione principale di controllo della collisione.
	 * @param bVolume volume di contenimento col quale effettuare il calcolo di collisione.
	 */
	@Override
	public final boolean intersect(BoundingVolume bVolume){
		if(bVolume instanceof BSphere){
			BSphere bS = (BSphere) bVolume;
			//ipotizzo che il segmento sia quindi passante per i due punti
			//la retta che contiene il segmento è composta dai punti che sono
			//ottenibili tramite il procedimento x = x1+t*(x2-x1), y = y1+t*(y2-y1)
			//e z = z1+t*(z2-z1), attenzione a non confondere quindi x1 di questo procedimento
			//con x1 di coordinate di uno dei due punti del segmento.
			//se sostituisco in (x-x0)^2+(y-y0)^2+(z-z0)^2 = r^2 allora:
			//ovvero 0 <= t <= 1 -> f(t) = t2*d2+2*t*(P-C)*V + (P-C)^2-r^2 =  0; dove V è la direzione
			//del segmento e d al quadrato sta ad indicare v*v e P è uno dei due punti
			
			temp1[0] = finalPointB[0] - finalPosition[0];
			temp1[1] = finalPointB[1] - finalPosition[1];
			temp1[2] = finalPointB[2] - finalPosition[2];
			
			temp2[0] = finalPosition[0] - bS.finalPosition[0]; 
			temp2[1] = finalPosition[1] - bS.finalPosition[1]; 
			temp2[2] = finalPosition[2] - bS.finalPosition[2]; 

			
			// This is |B-A|^2, the quadratic's a coefficient, not a distance to the sphere.
			float segLengthSquare = temp1[0]*temp1[0] + temp1[1]*temp1[1] + temp1[2]*temp1[2];
			float k1 = (temp1[0]*temp2[0] + temp1[1]*temp2[1] + temp1[2]*temp2[2])*2;
			// This expands |A-C|^2 as |C|^2+|A|^2-2A·C, the c coefficient before r^2 is
			// subtracted.
			float k2 = (bS.finalPosition[0]*bS.finalPosition[0] + bS.finalPosition[1]*bS.finalPosition[1] + bS.finalPosition[2]*bS.finalPosition[2]
			       + finalPosition[0]*finalPosition[0] + finalPosition[1]*finalPosition[1] + finalPosition[2]*finalPosition[2]) 
			       	- 2*(bS.finalPosition[0]*finalPosition[0] + bS.finalPosition[1]*finalPosition[1] + bS.finalPosition[2]*finalPosition[2]);
	
			//discriminante dell'equazione finale in t
			float d = k1*k1 - 4.0f*segLengthSquare*(k2 - bS.ray*bS.ray);
			// A zero length means the segment is a point; this returns false before any division
			// by zero can happen.
			if(d < 0.0f || segLengthSquare == 0.0f) return false; //non c'è intersezione
			else{
				
				//calcolo le due soluzioni in t dell'intersezione tra la retta del segmento e bS
				float sqrt = (float)Math.sqrt(d);
				float t0 = (-k1 + sqrt)/(2.0f*segLengthSquare);
				float t1 = (-k1 - sqrt)/(2.0f*segLengthSquare);
				
				//se t0 e t1 sono entrambi minori di 0 o entrambi maggiori di 1 le intersezioni
				//cadono fuori dal segmento.
				return (!(t0 < 0.0f && t1 < 0.0f) && !(t0 > 1.0f && t1 > 1.0f));
			}
			
			
		}
		
		//segmento e cubo non sono supportati da queste classi.
		return false;
	}
	


	

	
	//GET de SET
	
	
	/**
	 * Ritorna il punto (puntatore) b dei segmenti.
	 * @return
	 */
	public final float[] getPointB(){
		return finalPointB;
	}
	
	/**
	 * Modifica il punto B del segmento, sia quello iniziale che quello trasformato.
	 * @param startPointB
	 */
	public final void setPointB(float[] startPointB) {
		// The value is written into both arrays so the change shows at once, before the next
		// update recomputes finalPointB.
		this.finalPointB[0] = this.startPointB[0] = startPointB[0];
		this.finalPointB[1] = this.startPointB[1] = startPointB[1];
		this.finalPointB[2] = this.startPointB[2] = startPointB[2];
	}

	
}
